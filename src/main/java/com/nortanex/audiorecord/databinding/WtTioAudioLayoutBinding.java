/*
 * Abstract view binding for R.layout.wt_tio_audio_layout. inflate() asks DataBindingUtil for the
 * concrete binding of that layout, whose constructor hands the found views to this class's
 * constructor. Each view is stored once in a public final field, so it can be read directly, for
 * example to switch between clNormal and clCancel.
 */
package com.nortanex.audiorecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortanex.audiorecord.R;
import com.nortanex.audiorecord.internal.WtImageView;

/**
 * Binding of wt_tio_audio_layout.xml (in the form the data-binding compiler writes; no
 * variables): the recording panel (clNormal: time, microphone, tip) and the panel shown when the
 * recording is about to be cancelled (clCancel).
 */
public abstract class WtTioAudioLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clCancel;
    @NonNull
    public final ConstraintLayout clNormal;
    @NonNull
    public final WtImageView gifImage;
    @NonNull
    public final ImageView gifImageCancel;
    @NonNull
    public final Chronometer timer;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final TextView tvTipCancel;
    @NonNull
    public final View vDivider;
    @NonNull
    public final View vDividerCancel;

    /**
     * root and localFieldCount go on to ViewDataBinding unchanged; the other arguments are the
     * layout's views in field order.
     */
    protected WtTioAudioLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout clCancel, ConstraintLayout clNormal, WtImageView gifImage, ImageView gifImageCancel,
            Chronometer timer, TextView tvTip, TextView tvTipCancel, View vDivider, View vDividerCancel) {
        super(bindingComponent, root, localFieldCount);
        this.clCancel = clCancel;
        this.clNormal = clNormal;
        this.gifImage = gifImage;
        this.gifImageCancel = gifImageCancel;
        this.timer = timer;
        this.tvTip = tvTip;
        this.tvTipCancel = tvTipCancel;
        this.vDivider = vDivider;
        this.vDividerCancel = vDividerCancel;
    }

    @NonNull
    public static WtTioAudioLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.wt_tio_audio_layout, root, attachToRoot);
    }
}
