/*
 * Maps this module's eight bound layouts to their binding classes. The static block fills two
 * tables: root tag to layout id, and layout id to a key counted from 1. getDataBinder first checks
 * for a key, where 0 means the layout is unknown. It then checks the view's tag against the layout
 * and builds the matching binding.
 */
package com.lanrafen.account;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrafen.account.databinding.AccountPhoneRegisterBindEmailFragmentBindingImpl;
import com.lanrafen.account.databinding.AccountRegisterActivityBindingImpl;
import com.lanrafen.account.databinding.AccountRetrievePwdActivityBindingImpl;
import com.lanrafen.account.databinding.AccountRetrievePwdInputPhoneFragmentBindingImpl;
import com.lanrafen.account.databinding.AccountRetrievePwdResetPwdFragmentBindingImpl;
import com.lanrafen.account.databinding.AccountRetrievePwdSmsCodeFragmentBindingImpl;
import com.lanrafen.account.databinding.AccountTBindPhoneActivityBindingImpl;
import com.lanrafen.account.databinding.AccountTBindPhoneFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bound layouts of com.lanrafen.account (in the form the data-binding compiler writes): the
 * root's tag "layout/&lt;name&gt;_0" picks the binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a root tag such as "layout/account_register_activity_0" to its layout id.
     */
    private static final HashMap<String, Integer> LAYOUTS = new HashMap<>();
    /**
     * Maps a layout id to its registration order, 1 to 8. SparseIntArray.get gives 0 for an id
     * never put, which getDataBinder reads as not found.
     */
    private static final SparseIntArray KEYS = new SparseIntArray();

    static {
        layout("account_register_activity", R.layout.account_register_activity);
        layout("account_phone_register_bind_email_fragment", R.layout.account_phone_register_bind_email_fragment);
        layout("account_retrieve_pwd_activity", R.layout.account_retrieve_pwd_activity);
        layout("account_retrieve_pwd_input_phone_fragment", R.layout.account_retrieve_pwd_input_phone_fragment);
        layout("account_retrieve_pwd_reset_pwd_fragment", R.layout.account_retrieve_pwd_reset_pwd_fragment);
        layout("account_retrieve_pwd_sms_code_fragment", R.layout.account_retrieve_pwd_sms_code_fragment);
        layout("account_t_bind_phone_activity", R.layout.account_t_bind_phone_activity);
        layout("account_t_bind_phone_fragment", R.layout.account_t_bind_phone_fragment);
    }

    private static void layout(String name, int layoutId) {
        LAYOUTS.put("layout/" + name + "_0", layoutId);
        // size()+1 is read before the put, so the first layout gets key 1 and the eighth gets 8.
        KEYS.put(layoutId, KEYS.size() + 1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout that is not this module's gives null rather than an error.
        if (KEYS.get(layoutId) == 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            // A view with no tag cannot be matched to a layout, so this is an error rather than
            // null.
            throw new RuntimeException("view must have a tag");
        }
        // The tag must name this same layout; a tag missing from LAYOUTS gives null, which also
        // fails equals. Example: the id of account_register_activity with tag
        // "layout/account_t_bind_phone_fragment_0" throws.
        if (!Integer.valueOf(layoutId).equals(LAYOUTS.get(tag))) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.account_register_activity) {
            return new AccountRegisterActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.account_phone_register_bind_email_fragment) {
            return new AccountPhoneRegisterBindEmailFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.account_retrieve_pwd_activity) {
            return new AccountRetrievePwdActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.account_retrieve_pwd_input_phone_fragment) {
            return new AccountRetrievePwdInputPhoneFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.account_retrieve_pwd_reset_pwd_fragment) {
            return new AccountRetrievePwdResetPwdFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.account_retrieve_pwd_sms_code_fragment) {
            return new AccountRetrievePwdSmsCodeFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.account_t_bind_phone_activity) {
            return new AccountTBindPhoneActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.account_t_bind_phone_fragment) {
            return new AccountTBindPhoneFragmentBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Lookups by several root views always give null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUTS.get(tag);
        // A null or unknown tag gives layout id 0.
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only BR id 0 has a name, "_all"; any other id gives null.
        return id == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>();
        // Adds the base adapters' mapper as a dependency of this one.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
