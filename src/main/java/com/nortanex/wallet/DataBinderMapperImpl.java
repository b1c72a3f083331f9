/*
 * Maps the four wallet layouts to their data binding classes. A static block registers each layout
 * under its tag "layout/<name>_0" in LAYOUTS and gives it a nonzero key in KEYS. getDataBinder
 * uses KEYS to tell whether a layout is one of these, checks the root view's tag against LAYOUTS,
 * then builds the matching binding; getLayoutId goes from tag to layout id, and
 * collectDependencies adds the base adapters mapper.
 */
package com.nortanex.wallet;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortanex.wallet.databinding.WalletRechargeResultActivityBindingImpl;
import com.nortanex.wallet.databinding.WalletRechargeResultFragmentFailedBindingImpl;
import com.nortanex.wallet.databinding.WalletRechargeResultFragmentProcessBindingImpl;
import com.nortanex.wallet.databinding.WalletRechargeResultFragmentSuccessBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bound layouts of com.nortanex.wallet (in the form the data-binding compiler writes): the
 * root's tag "layout/&lt;name&gt;_0" picks the binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final HashMap<String, Integer> LAYOUTS = new HashMap<>();
    private static final SparseIntArray KEYS = new SparseIntArray();

    static {
        layout("wallet_recharge_result_activity", R.layout.wallet_recharge_result_activity);
        layout("wallet_recharge_result_fragment_failed", R.layout.wallet_recharge_result_fragment_failed);
        layout("wallet_recharge_result_fragment_process", R.layout.wallet_recharge_result_fragment_process);
        layout("wallet_recharge_result_fragment_success", R.layout.wallet_recharge_result_fragment_success);
    }

    private static void layout(String name, int layoutId) {
        LAYOUTS.put("layout/" + name + "_0", layoutId);
        // Keys count up from 1 in registration order, 1 to 4, so 0, which SparseIntArray returns
        // for a missing id, can only mean unregistered.
        KEYS.put(layoutId, KEYS.size() + 1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout that is not one of these four yields null rather than an error.
        if (KEYS.get(layoutId) == 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The tag must map back to this same id: a view tagged
        // "layout/wallet_recharge_result_activity_0" passed with the failed fragment's id throws
        // here.
        if (!Integer.valueOf(layoutId).equals(LAYOUTS.get(tag))) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.wallet_recharge_result_activity) {
            return new WalletRechargeResultActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.wallet_recharge_result_fragment_failed) {
            return new WalletRechargeResultFragmentFailedBindingImpl(component, view);
        } else if (layoutId == R.layout.wallet_recharge_result_fragment_process) {
            return new WalletRechargeResultFragmentProcessBindingImpl(component, view);
        } else if (layoutId == R.layout.wallet_recharge_result_fragment_success) {
            return new WalletRechargeResultFragmentSuccessBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts spread over several root views are not handled by this mapper, so it returns
        // null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUTS.get(tag);
        // An unknown or null tag gives 0.
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only binding id 0 has a name here.
        return id == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>();
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
