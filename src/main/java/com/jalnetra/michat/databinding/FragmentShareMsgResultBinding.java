/*
 * Exposes the single RecyclerView of the share-result layout and a static inflate that returns the
 * binding for that layout. A subclass passes the view found by the tree walk to the protected
 * constructor, which stores it once in the final field.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;

/**
 * Binding of fragment_share_msg_result.xml (in the form the data-binding compiler writes; no
 * variables): the forward targets.
 */
public abstract class FragmentShareMsgResultBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected FragmentShareMsgResultBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentShareMsgResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.inflate picks the binding by layout id, and when attachToRoot is true
        // the inflated view is also added to root.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_share_msg_result, root, attachToRoot);
    }
}
