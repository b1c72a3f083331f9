/*
 * Contract for the group-send picker: the view hosts a SelectGroupSendFragment, the model is an
 * empty BaseModel, and the presenter builds that model itself, so only a view is needed to create
 * it.
 */
package app.net;

import com.jalnetra.michat.yanxun.groupsend.fragment.SelectGroupSendFragment;

public interface SelectGroupSendContract {
    interface View2 extends BaseView {
        void showSelectFragment(SelectGroupSendFragment fragment);
    }

    class Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<Model, View2> {
        public Presenter(View2 view) {
            super(new Model(), view);
        }
    }
}
