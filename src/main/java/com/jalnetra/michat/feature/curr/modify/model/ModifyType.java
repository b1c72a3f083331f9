package com.jalnetra.michat.feature.curr.modify.model;

import com.jalnetra.michat.R;

/**
 * What ModifyActivity edits, with the title of its page.
 */
public enum ModifyType {
    GROUP_NAME(R.string.modify_group_name);

    public final int titleRes;

    ModifyType(int titleRes) {
        this.titleRes = titleRes;
    }
}
