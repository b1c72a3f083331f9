package app.net;

import com.nortanex.androidutils.page.TioFragment;

/**
 * The group info page: it shows the group's info fragment.
 */
public interface GroupInfoContract {

    interface Callback extends BaseView {
        String getGroupId();

        void addFragment(TioFragment fragment);
    }

    class Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<Model, Callback> {
        public Presenter(Callback view) {
            super(new Model(), view);
        }
    }
}
