/*
 * Maps bound layout ids to their binding classes for the data-binding runtime. The static block
 * registers each layout under the root tag "layout/<name>_0" and gives it a nonzero key.
 * getDataBinder rejects unregistered ids, checks that the root view's tag names the same id, then
 * picks the binding. getLayoutId answers lookups by tag.
 */
package com.jalnetra.michat;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.databinding.FragmentNonFriendApplyBindingImpl;
import com.jalnetra.michat.databinding.TioAddFriendFragmentBindingImpl;
import com.jalnetra.michat.databinding.TioCurrInfoActivityBindingImpl;
import com.jalnetra.michat.databinding.TioFriendFragmentBindingImpl;
import com.jalnetra.michat.databinding.TioMyselfInfoFragmentBindingImpl;
import com.jalnetra.michat.databinding.TioRegisterActivityBindingImpl;
import com.jalnetra.michat.databinding.TioRetrievePwdActivityBindingImpl;
import com.jalnetra.michat.databinding.TioUserInfoActivityBindingImpl;
import com.jalnetra.michat.databinding.TioUserFragment3BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bound layouts of com.jalnetra.michat (in the form the data-binding compiler writes): the
 * root's tag "layout/&lt;name&gt;_0" picks the binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Root tag to layout id, filled once in the static block.
     */
    private static final HashMap<String, Integer> LAYOUTS = new HashMap<>();
    /**
     * Layout id to its registration number. SparseIntArray.get returns 0 for an absent id, and
     * getDataBinder reads 0 as an unregistered layout.
     */
    private static final SparseIntArray KEYS = new SparseIntArray();

    static {
        layout("tio_friend_fragment", R.layout.tio_friend_fragment);
        layout("tio_user_info_activity", R.layout.tio_user_info_activity);
        layout("tio_myself_info_fragment", R.layout.tio_myself_info_fragment);
        layout("tio_add_friend_fragment", R.layout.tio_add_friend_fragment);
        layout("fragment_non_friend_apply", R.layout.fragment_non_friend_apply);
        layout("tio_retrieve_pwd_activity", R.layout.tio_retrieve_pwd_activity);
        layout("tio_register_activity", R.layout.tio_register_activity);
        layout("tio_user_fragment3", R.layout.tio_user_fragment3);
        layout("tio_curr_info_activity", R.layout.tio_curr_info_activity);
        layout("titlebar_session", R.layout.titlebar_session);
        layout("fragment_share_msg_result", R.layout.fragment_share_msg_result);
        layout("tio_home_title_bar", R.layout.tio_home_title_bar);
        layout("tio_video_player_activity", R.layout.tio_video_player_activity);
        layout("tio_call_activity", R.layout.tio_call_activity);
    }

    private static void layout(String name, int layoutId) {
        LAYOUTS.put("layout/" + name + "_0", layoutId);
        // size()+1 numbers the layouts from 1 in registration order: tio_friend_fragment gets 1
        // and tio_call_activity gets 14, which leaves 0 free to mean absent.
        KEYS.put(layoutId, KEYS.size() + 1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Unregistered ids return null without looking at the view.
        if (KEYS.get(layoutId) == 0) {
            return null;
        }
        Object tag = view.getTag();
        // A registered id whose root has no tag is an error, not an unknown layout.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The tag must map back to the same id. A root tagged "layout/tio_register_activity_0"
        // that is passed with tio_call_activity's id fails here, and so does an unregistered tag,
        // because its lookup gives null.
        if (!Integer.valueOf(layoutId).equals(LAYOUTS.get(tag))) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        // Every registered id passes the checks above and has a branch here, so the final null is
        // reached only for ids outside these branches.
        if (layoutId == R.layout.tio_friend_fragment) {
            return new TioFriendFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_user_info_activity) {
            return new TioUserInfoActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_myself_info_fragment) {
            return new TioMyselfInfoFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_add_friend_fragment) {
            return new TioAddFriendFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_non_friend_apply) {
            return new FragmentNonFriendApplyBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_retrieve_pwd_activity) {
            return new TioRetrievePwdActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_register_activity) {
            return new TioRegisterActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_user_fragment3) {
            return new TioUserFragment3BindingImpl(component, view);
        } else if (layoutId == R.layout.tio_curr_info_activity) {
            return new TioCurrInfoActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.titlebar_session) {
            return new com.jalnetra.michat.databinding.TitlebarSessionBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_share_msg_result) {
            return new com.jalnetra.michat.databinding.FragmentShareMsgResultBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_home_title_bar) {
            return new com.jalnetra.michat.databinding.TioHomeTitleBarBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_video_player_activity) {
            return new com.jalnetra.michat.databinding.TioVideoPlayerActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.tio_call_activity) {
            return new com.jalnetra.michat.databinding.TioCallActivityBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views are not mapped, so every such request gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag or an unregistered tag gives 0.
        Integer layoutId = tag == null ? null : LAYOUTS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 has a name here ("_all"); every other id gives null.
        return id == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>();
        // Lists the library's base-adapter mapper so that the runtime consults it as well.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
