package com.nortanex.androidutils.page;

import androidx.fragment.app.Fragment;

/**
 * Fragment that knows the container view its host activity puts it in.
 */
public abstract class BaseFragment extends Fragment {
    private int containerId;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }
}
