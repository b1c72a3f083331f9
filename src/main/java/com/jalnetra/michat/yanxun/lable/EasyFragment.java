package com.jalnetra.michat.yanxun.lable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortanex.androidutils.page.TioFragment;

/**
 * Fragment of one layout whose view is made once and kept: when the fragment's view is created
 * again, the same view comes back and initContent says it is not the first time.
 */
public abstract class EasyFragment extends TioFragment {
    private View contentView;
    private boolean firstCreate;

    protected abstract int getLayoutId();

    protected void initContent(Bundle savedInstanceState, boolean isFirstCreate) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        firstCreate = contentView == null;
        if (firstCreate) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContent(savedInstanceState, firstCreate);
        onLazyLoad(savedInstanceState, getUserVisibleHint());
    }

    /**
     * Runs once the view is there, with whether the user sees the fragment.
     */
    protected void onLazyLoad(Bundle savedInstanceState, boolean isVisibleToUser) {
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }
}
