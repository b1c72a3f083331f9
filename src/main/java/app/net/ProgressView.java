/*
 * Contract for a progress display that sets a message, shows and hides.
 */
package app.net;

public interface ProgressView {
    public void setMessage(String message);

    public void show();

    public void hide();
}
