/*
 * Stand-in for LoadingAndRetryManager's listener (com.zhy.base.loadandretry), which is not served here:
 * LoadingAndRetryManager calls it once for each retry or empty view it creates.
 */
package com.zhy.base.loadandretry;

import android.view.View;

public abstract class OnLoadingAndRetryListener {

    public abstract void setRetryEvent(View retryView);

    public void setEmptyEvent(View emptyView) {
    }
}
