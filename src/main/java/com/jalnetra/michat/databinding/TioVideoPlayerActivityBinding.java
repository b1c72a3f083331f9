/*
 * Exposes the player layout's VideoView as a final field. A concrete subclass resolves it and
 * passes it to the protected constructor, and callers get an instance through inflate.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;

/**
 * Binding of tio_video_player_activity.xml (in the form the data-binding compiler writes; no
 * variables): the player.
 */
public abstract class TioVideoPlayerActivityBinding extends ViewDataBinding {
    @NonNull
    public final VideoView videoPlayer;

    /**
     * The subclass passes the VideoView it cast from slot 1.
     */
    protected TioVideoPlayerActivityBinding(Object bindingComponent, View root, int localFieldCount,
            VideoView videoPlayer) {
        super(bindingComponent, root, localFieldCount);
        this.videoPlayer = videoPlayer;
    }

    /**
     * Inflates tio_video_player_activity and returns its binding. root supplies layout parameters
     * when present, and attachToRoot adds the view to it.
     */
    @NonNull
    public static TioVideoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_video_player_activity, root, attachToRoot);
    }
}
