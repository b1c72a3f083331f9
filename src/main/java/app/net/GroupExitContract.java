/*
 * Group-exit screen contract: a view told of the exit and asked to refresh, an empty model, and a
 * base presenter that builds that model.
 */
package app.net;

public interface GroupExitContract {

    interface GroupExitView extends BaseView {
        void onExited();

        void refresh();
    }

    class GroupExitModel extends BaseModel {
    }

    abstract class GroupExitBasePresenter extends BasePresenter<GroupExitModel, GroupExitView> {
        public GroupExitBasePresenter(GroupExitView view) {
            super(new GroupExitModel(), view);
        }
    }
}
