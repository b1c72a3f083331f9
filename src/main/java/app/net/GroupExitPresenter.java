/*
 * Presenter whose exitGroup sends no request; it tells the view the exit happened, then asks it to
 * refresh.
 */
package app.net;

public class GroupExitPresenter extends GroupExitContract.GroupExitBasePresenter {

    public GroupExitPresenter(GroupExitContract.GroupExitView view) {
        super(view);
    }

    public void exitGroup() {
        getView().onExited();
        getView().refresh();
    }
}
