/*
 * Runs document downloads for bound pages. An Edoc posted on EventBus is held until a StartEvent
 * arrives; download then keys the task and the document by the MD5 of the resolved URL in tasks
 * and docs. The FileDownloader listener clears those entries on completion, pause or error, posts
 * the matching event under the same tag, and writes to the database. While a page has handed over
 * its document through the binder's onUiDestory, progress, pause and error states go onto that
 * copy. Pages pause a download through IMyBinder.stopDownload.
 */
package com.norlevik.hdms.app.util.downloadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norlevik.hdms.app.db.DbHelper;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.util.MD5;
import com.norlevik.hdms.app.util.StrUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文档下载服务（绑定使用）。页面绑定后在 EventBus 上先发要下载的 Edoc，再发 StartEvent，服务用 FileDownloader
 * 把 Edoc 的地址下载到它的 savePath（断点续传），并在 EventBus 上发 ProgressEvent、PauseEvent、SuccessEvent、FailEvent，
 * requestTag 为下载地址的 MD5。完成时把文档（状态 1）存入本地数据库。
 * 同一个 Intent 再次绑定时不会再调用 onBind，所以文档取自 EventBus，不取 Intent 里的 INTENT_Object。
 */
public class DownloadIntentService extends Service {

    // 最近发来的文档，下一个 StartEvent 开始下载它
    private Edoc edoc;
    // 下载中的任务和文档，按 requestTag
    private final Map<String, BaseDownloadTask> tasks = new HashMap<>();
    /**
     * Holds the Edoc that completed writes to the database; a repeated start for the same tag
     * replaces it.
     */
    private final Map<String, Edoc> docs = new HashMap<>();
    // 页面已不可见的文档：进度、暂停和出错由服务存入数据库
    private final Map<String, Edoc> uiGone = new HashMap<>();

    private final IMyBinder binder = new IMyBinder();

    public class IMyBinder extends Binder {

        /**
         * 暂停 url 的下载，暂停后发 PauseEvent
         */
        public void stopDownload(String url) {
            // Matches only when url is the same string download hashed, that is, the result of
            // StrUtils.getHostImg. A finished, paused or failed URL finds nothing, because those
            // callbacks remove the task.
            BaseDownloadTask task = tasks.get(MD5.hex(url));
            if (task != null) {
                task.pause();
            }
        }

        /**
         * 页面不可见时交来它的文档，之后由服务保存下载状态；页面再可见时交来 null
         */
        public void onUiDestory(Edoc edoc, String url) {
            // A null edoc means the page is visible again, so the service stops writing states for
            // that tag.
            if (edoc == null) {
                uiGone.remove(MD5.hex(url));
            } else {
                uiGone.put(MD5.hex(url), edoc);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy ties the subscriptions to the service's
        // lifetime; events posted before the service exists are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEdoc(Edoc edoc) {
        // Only the latest Edoc is kept; if two arrive before a StartEvent, only the second is
        // downloaded.
        this.edoc = edoc;
    }

    @Subscribe
    public void onStartEvent(StartEvent event) {
        // A false StartEvent, or one that comes before any Edoc, is ignored. edoc is not cleared
        // after starting, so another StartEvent starts the same document again or reuses its
        // running task.
        if (event.isStart() && edoc != null) {
            download(edoc);
        }
    }

    private void download(final Edoc doc) {
        final String url = StrUtils.getHostImg(doc.getUrl());
        final String tag = MD5.hex(url);
        // Without a file name, the last path segment of savePath is used; for example,
        // /sdcard/docs/a.pdf gives a.pdf.
        if (TextUtils.isEmpty(doc.getSaveFileName())) {
            doc.setSaveFileName(new File(doc.getSavePath()).getName());
        }
        // docs is updated before the running-task check, so a repeated start swaps in the newer
        // Edoc even when no new task is made.
        docs.put(tag, doc);
        if (tasks.containsKey(tag)) {
            // 已在下载，进度由那个任务发出
            return;
        }
        // 已下载过的文件也重新下载（重新下载时）；暂停过的从断点继续
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(doc.getSavePath())
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Edoc gone = uiGone.get(tag);
                        // totalBytes is not positive when the size is unknown, and skipping then
                        // avoids dividing by it. Otherwise 512 of 2048 bytes stores status 3 with
                        // progress 0.25.
                        if (gone != null && totalBytes > 0) {
                            gone.setDownloadStatus(3);
                            gone.setProgress(soFarBytes * 1.0f / totalBytes);
                            new DbHelper<Edoc>().createOrUpdate(gone);
                        }
                        // Posted on every progress callback, whether or not the page is gone.
                        EventBus.getDefault().post(new ProgressEvent(tag, soFarBytes, totalBytes, task.getSpeed(), false));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Removing both entries first lets a later StartEvent for the same URL
                        // create a new task.
                        tasks.remove(tag);
                        Edoc done = docs.remove(tag);
                        done.setDownloadStatus(1);
                        done.setProgress(1);
                        // Status 1 and progress 1 mark the document finished; FPath is the file
                        // path FileDownloader wrote to.
                        done.setFPath(task.getTargetFilePath());
                        new DbHelper<Edoc>().createOrUpdate(done);
                        EventBus.getDefault().post(new SuccessEvent(tag));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        tasks.remove(tag);
                        docs.remove(tag);
                        // Status 4 is stored only for a page that is gone; otherwise only the
                        // PauseEvent reports the pause.
                        save(tag, 4);
                        EventBus.getDefault().post(new PauseEvent(tag));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        tasks.remove(tag);
                        docs.remove(tag);
                        // Likewise, status 2 is stored for a gone page before FailEvent is posted.
                        save(tag, 2);
                        EventBus.getDefault().post(new FailEvent(tag));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        // Recorded before start, so a stopDownload right after this call can find and pause the
        // task.
        tasks.put(tag, task);
        task.start();
    }

    /**
     * Writes a status only for a document whose page is gone; for any other tag it does nothing.
     */
    private void save(String tag, int status) {
        Edoc gone = uiGone.get(tag);
        if (gone != null) {
            gone.setDownloadStatus(status);
            new DbHelper<Edoc>().createOrUpdate(gone);
        }
    }
}
