/*
 * One callback per event type the download service posts, so a page can route each event.
 */
package com.norlevik.hdms.app.util.downloadmanager;

/**
 * 接收 DownloadIntentService 通过 EventBus 发出的下载事件
 */
public interface OnResultInterface {

    void onFailure(FailEvent failEvent);

    void onSuccess(SuccessEvent successEvent);

    void onPauseDownService(PauseEvent pauseEvent);

    void onProgress(ProgressEvent progressEvent);
}
