/*
 * Holds the contacts tab's views as public final fields, each set once in the protected
 * constructor: a new-friend entry, an apply-count text, the list and a ContactsCatalogView. A
 * static inflate builds the layout.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalnetra.michat.widget.ContactsCatalogView;

/**
 * Binding of tio_friend_fragment.xml (in the form the data-binding compiler writes; no variables):
 * the contacts tab.
 */
public abstract class TioFriendFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llNewFriend;

    @NonNull
    public final TextView tvApplyCount;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ContactsCatalogView catalogView;

    /**
     * A subclass passes the four views in this order. Each has a different type, so a wrong order
     * fails to compile at the call site.
     */
    protected TioFriendFragmentBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout llNewFriend,
            TextView tvApplyCount,
            RecyclerView recyclerView,
            ContactsCatalogView catalogView) {
        super(bindingComponent, root, localFieldCount);
        this.llNewFriend = llNewFriend;
        this.tvApplyCount = tvApplyCount;
        this.recyclerView = recyclerView;
        this.catalogView = catalogView;
    }

    @NonNull
    public static TioFriendFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the binding for R.layout.tio_friend_fragment.
        return DataBindingUtil.inflate(inflater, R.layout.tio_friend_fragment, root, attachToRoot);
    }
}
