// Stand-in for com.scwang.smartrefresh.layout.constant.SpinnerStyle (SmartRefreshLayout 1.1) under
// its shortened name b: a = Translate.
package com.scwang.smartrefresh.layout.constant;

public enum b {
    a
}
