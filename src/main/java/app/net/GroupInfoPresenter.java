/*
 * Fills the group info screen by adding one fragment built for the group id that the view
 * supplies.
 */
package app.net;

import com.jalnetra.michat.feature.group.info.fragment.GroupInfoFragment;

public class GroupInfoPresenter extends GroupInfoContract.Presenter {

    public GroupInfoPresenter(GroupInfoContract.Callback view) {
        super(view);
    }

    public void init() {
        getView().addFragment(GroupInfoFragment.newInstance(getView().getGroupId()));
    }
}
