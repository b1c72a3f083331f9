package com.jalnetra.michat.yanxun.groupsend;

import com.nortanex.androidutils.page.TioActivity;

/**
 * Picks friend labels for a group send. Friend labels are not in the app (nothing makes one), so
 * the page has none to offer and answers nothing.
 */
public class SelectLabelActivity extends TioActivity {
}
