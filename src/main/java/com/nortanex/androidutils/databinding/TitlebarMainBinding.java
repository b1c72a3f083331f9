/*
 * Binding of the title bar layout, holding references to its seven views. inflate goes through
 * DataBindingUtil. bind resolves the layout through the mappers, where DataBinderMapperImpl builds
 * a TitlebarMainBindingImpl for a root tagged layout/titlebar_main_0. That concrete subclass
 * supplies the views to the constructor here.
 */
package com.nortanex.androidutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortanex.androidutils.R;

/**
 * Binding of titlebar_main.xml (in the form the data-binding compiler writes; no variables).
 */
public abstract class TitlebarMainBinding extends ViewDataBinding {
    /**
     * References to the layout's views, each set once by the constructor; the annotations mark
     * none of them as null.
     */
    @NonNull
    public final LinearLayout flRight;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final ImageView ivRight2;

    @NonNull
    public final AppCompatSpinner spinnerRight;

    @NonNull
    public final TextView tvRight;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed
     * fields from it.
     */
    protected TitlebarMainBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout flRight, AppCompatImageView ivBack, ImageView ivRight, ImageView ivRight2, AppCompatSpinner spinnerRight, TextView tvRight, AppCompatTextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flRight = flRight;
        this.ivBack = ivBack;
        this.ivRight = ivRight;
        this.ivRight2 = ivRight2;
        this.spinnerRight = spinnerRight;
        this.tvRight = tvRight;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static TitlebarMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.titlebar_main, root, attachToRoot);
    }

    public static TitlebarMainBinding bind(@NonNull View view) {
        // The cast holds because the mapper returns a TitlebarMainBindingImpl for this layout. A
        // root without the expected tag makes the mapper throw before the cast is reached.
        return (TitlebarMainBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.titlebar_main);
    }
}
