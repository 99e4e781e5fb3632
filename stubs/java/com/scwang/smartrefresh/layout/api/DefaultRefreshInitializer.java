/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout), which is not served here:
 * the 1.x initializer; the served 2.x kernel (io.github.scwang90:refresh-layout-kernel 2.0.5) calls it through
 * the 2.x method, which hands on to the 1.x one.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshInitializer extends com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer {

    void initialize(Context context, RefreshLayout layout);

    @Override
    default void initialize(Context context, com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        initialize(context, (RefreshLayout) layout);
    }
}
