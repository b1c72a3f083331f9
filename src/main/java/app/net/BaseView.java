/*
 * Marker type that bounds the view parameter of BasePresenter.
 */
package app.net;

public interface BaseView {

}
