/*
 * Only an event whose start flag is true makes the service download the last Edoc it received.
 */
package com.norlevik.hdms.app.util.downloadmanager;

/**
 * 开始下载：页面连上 DownloadIntentService 后先发要下载的文档（Edoc），再发此事件
 */
public class StartEvent {

    private boolean start;

    public StartEvent(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
