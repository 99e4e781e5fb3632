/*
 * Exercises the document detail screen under Robolectric: how it shows a document passed in its
 * intent, the preview path through HomePortletActivity, likes and favourites against a stub
 * server, and the full download cycle through FileDownloader and DownloadIntentService, with the
 * document's local row in DbHelper as the record of download state. Tests that talk to the network
 * call start() to seed a server with D1, D2 and a map of file contents; the display-only tests
 * launch without one. Download tests also call host() to run and bind both download services
 * in-process and give the device storage. Every launched activity goes into controllers so
 * tearDown can take it down before the hooks, services and server are reset.
 */
package com.norlevik.hdms.app.ui.main.edoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.db.DbHelper;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.ui.main.home.HomePortletActivity;
import com.norlevik.hdms.app.util.FileUtil;
import com.norlevik.hdms.app.util.downloadmanager.DownloadIntentService;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class EDataDetailActivityTest {

    /**
     * A document that allows both online viewing and download, with a pdfUrl apart from its url;
     * its size of 20KB matches FILE, and its count of 5 and up of 3 are the values the preview and
     * like tests step from.
     */
    static final String D1 = "{\"eid\":\"d1\",\"title\":\"员工手册\",\"fileName\":\"guide.pdf\",\"des\":\"入职必读\",\"type\":\"PDF\",\"docType\":\"制度\","
            + "\"url\":\"/files/guide.pdf\",\"pdfUrl\":\"/files/guide-view.pdf\",\"file_eid\":\"f-d1\",\"creator\":\"张三\",\"creation\":\"2024-01-02 09:00\","
            + "\"modifier\":\"李四\",\"modified\":\"2024-03-04 10:00\",\"size\":\"20KB\",\"count\":5,\"up\":3,\"viewOnline\":true,\"viewDownload\":true,\"folder\":\"f1\"}";
    /**
     * Online viewing only: with no viewDownload key the screen hides the download controls; it
     * also has no description, creator or up count.
     */
    static final String D2 = "{\"eid\":\"d2\",\"title\":\"报销流程\",\"fileName\":\"pay.doc\",\"type\":\"WORD\",\"docType\":\"流程\",\"url\":\"/files/pay.doc\","
            + "\"pdfUrl\":\"/files/pay.pdf\",\"file_eid\":\"f-d2\",\"modified\":\"2024-02-01 08:00\",\"size\":\"1KB\",\"count\":1,\"viewOnline\":true,\"folder\":\"f1\"}";
    /**
     * 20480 one-byte characters, so after the first 4096-byte chunk the screen reads 20% and
     * 4KB/20KB (4096 / 20480 = 0.2).
     */
    static final String FILE = content(20480);

    private StubServer server;
    /**
     * Every activity launched in a test, kept so tearDown can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ServiceController<DownloadIntentService> service;
    private ServiceController<FileDownloadService.SeparateProcessService> fileService;

    // The screen saves its document on onPause on the io scheduler: here at once, so no save outlives its test
    @Before
    public void setUp() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Pausing while the immediate io hook is still set runs each screen's onPause save here,
        // before RxJavaHooks.reset hands io work to real threads.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        RxJavaHooks.reset();
        if (service != null) service.destroy();
        FileDownloader.getImpl().unBindService();
        if (fileService != null) fileService.destroy();
        // Display-only tests never start a server, so it may be null.
        if (server != null) TestServer.stop(server);
    }

    /**
     * Appends one character per pass, 'a' plus the current length modulo 26, so the result is
     * exactly size characters cycling a to z (index 26 is 'a' again); all ASCII, so its byte
     * length equals size.
     */
    static String content(int size) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < size) sb.append((char) ('a' + sb.length() % 26));
        return sb.toString();
    }

    private void start(String files) throws Exception {
        // files is the body of a JSON object mapping file names to contents, so start("") gives an
        // empty map with nothing to download, which the failed-download test relies on.
        server = TestServer.start("{\"edocs\":[" + D1 + "," + D2 + "],\"files\":{" + files + "}}");
    }

    // What Android and the device give the app: the services it binds run, storage is there and has room
    private void host() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and its binder registered for this intent, so the app's
        // bindService reaches this instance.
        service = Robolectric.buildService(DownloadIntentService.class).create();
        bind(new Intent(app, DownloadIntentService.class), service.get().onBind(null));
        // The same intent is used to build the service and to register its binder, so the
        // component the app binds to matches.
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        fileService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create();
        bind(intent, fileService.get().onBind(intent));
        // FileDownloader's service runs in the app's process here, so its messages go straight to the app's side
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Gives the app external storage and registers 1000 total, free and available blocks at
        // the save path, so storage checks before a download find room.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowStatFs.registerStats(FileUtil.getSavePath(), 1000, 1000, 1000);
    }

    private static void bind(Intent intent, IBinder binder) {
        // Makes bindService for this intent's component return binder on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    // Like TestServer.waitFor, letting the main looper's clock run: FileDownloader posts its callbacks with a delay
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The real sleep lets background download threads move on, and idling the main looper
            // 20 ms of virtual time runs the callbacks FileDownloader posted with a delay.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // As EDocAdapter and the home page start it: the document alone
    private EDataDetailActivity launch(String doc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EDataDetailActivity.class);
        // The document is parsed from JSON into an Edoc and sent as a serializable extra; setup()
        // then takes the activity through create, start and resume.
        intent.putExtra("Intent_EDataFolderActivity_doc", JSON.parseObject(doc, Edoc.class));
        ActivityController<EDataDetailActivity> c = Robolectric.buildActivity(EDataDetailActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Edoc row(String eid) {
        // Reads the locally stored Edoc by eid; null until the screen has saved one.
        return new DbHelper<Edoc>().query(Edoc.class, "eid", eid);
    }

    @Test
    public void showsTheDocumentAndTheButtonsItAllows() {
        EDataDetailActivity a = launch(D1);
        assertEquals("员工手册", text(a, R.id.cobo_toolbar_title));
        assertEquals("员工手册", text(a, R.id.edoc_detail_title));
        assertEquals("入职必读", text(a, R.id.edoc_detail_des_textview));
        assertEquals("制度", text(a, R.id.edoc_detail_type));
        // The creator, creation time, modifier and modified time, joined with spaces, are checked
        // in one assertion.
        assertEquals("张三 2024-01-02 09:00 李四 2024-03-04 10:00", text(a, R.id.edoc_detail_creator) + " " + text(a, R.id.edoc_detail_creat_time)
                + " " + text(a, R.id.edoc_detail_updateor) + " " + text(a, R.id.edoc_detail_update_time));
        // Size, view count and like count, in that order.
        assertEquals("20KB 5 3", text(a, R.id.edoc_detail_time_size) + " " + text(a, R.id.edoc_detail_time_count) + " " + text(a, R.id.edoc_detail_care_textview));
        assertEquals(View.VISIBLE, a.findViewById(R.id.edoc_detail_preview).getVisibility());
        assertEquals("下 载", text(a, R.id.edoc_detail_view));
        // With no stored row the document shows as not downloaded, with the total size as its
        // progress text.
        assertEquals("未下载", text(a, R.id.edoc_detail_download_status));
        assertEquals("共20KB", text(a, R.id.edoc_detail_download_progress_value));
        // online only: no download button, no download state
        EDataDetailActivity b = launch(D2);
        assertEquals(View.GONE, b.findViewById(R.id.edoc_detail_view).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.edoc_detail_download_status).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.edoc_detail_preview).getVisibility());
    }

    @Test
    public void previewCountsTheViewAndOpensThePdf() throws Exception {
        start("");
        EDataDetailActivity a = launch(D1);
        // A preview both opens HomePortletActivity and reports the view to the server.
        a.findViewById(R.id.edoc_detail_preview).performClick();
        Intent portlet = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePortletActivity.class.getName(), portlet.getComponent().getClassName());
        // The view count goes from 5 to 6 on screen and on the server.
        TestServer.waitFor(() -> text(a, R.id.edoc_detail_time_count).equals("6"));
        assertEquals(6, server.find("edocs", "d1").getIntValue("count"));
        // The server records the previewed document by its file_eid, not its eid.
        TestServer.waitFor(() -> server.getData().getJSONArray("edocPreviews") != null);
        assertEquals("[\"f-d1\"]", server.getData().getJSONArray("edocPreviews").toJSONString());
        HomePortletActivity p = Robolectric.buildActivity(HomePortletActivity.class, portlet).setup().get();
        assertEquals("员工手册", text(p, R.id.cobo_toolbar_title));
        // The portlet's WebView loads the server address plus pdfUrl, not the download url.
        assertEquals(server.getUrl() + "/files/guide-view.pdf", shadowOf((WebView) p.findViewById(R.id.home_portlet_webview)).getLastLoadedUrl());
    }

    // A slow network: after its first 4 KB a download waits until the test opens the gate
    static volatile CountDownLatch gate;

    /**
     * Connection handed to FileDownloader: each read returns at most 4096 bytes, and every read
     * after the first 4096 bytes blocks on the current gate while one is set.
     */
    static class GatedConnection extends FileDownloadUrlConnection {
        GatedConnection(String url) throws IOException {
            super(url);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new FilterInputStream(super.getInputStream()) {
                int read;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    // Reads the volatile gate once, so the test clearing it between the check and
                    // the await cannot cause a null dereference.
                    CountDownLatch g = gate;
                    if (g != null && read >= 4096) {
                        try {
                            g.await();
                        } catch (InterruptedException e) {
                            // read may only throw IOException, so an interrupted wait is wrapped
                            // in one.
                            throw new IOException(e);
                        }
                    }
                    int n = super.read(b, off, Math.min(len, 4096));
                    // Math.max keeps the -1 returned at end of stream from lowering the count.
                    read += Math.max(n, 0);
                    return n;
                }
            };
        }
    }

    @Test
    public void downloadsPausesResumesAndOpensTheFile() throws Exception {
        start("\"guide.pdf\":\"" + FILE + "\"");
        // The gate is set before the download starts, so it stops after exactly one 4096-byte
        // chunk.
        gate = new CountDownLatch(1);
        FileDownloader.setupOnApplicationOnCreate(RuntimeEnvironment.getApplication()).connectionCreator(GatedConnection::new);
        host();
        EDataDetailActivity a = launch(D1);
        a.findViewById(R.id.edoc_detail_view).performClick();
        // The status text only starts with the downloading label, so the test matches on its
        // prefix.
        waitFor(() -> text(a, R.id.edoc_detail_download_status).startsWith("下载中"));
        assertEquals("已完成20%，4KB/20KB", text(a, R.id.edoc_detail_download_progress_value));
        assertEquals("暂停下载", text(a, R.id.edoc_detail_view));
        // Pausing while the download is held at the gate.
        a.findViewById(R.id.edoc_detail_view).performClick();
        gate.countDown();
        // Clearing the gate after opening it means the resumed download reads through without
        // blocking.
        gate = null;
        // Status 4 is the state the screen shows as paused, as the stored-row test also shows.
        waitFor(() -> row("d1") != null && row("d1").getDownloadStatus() == 4);
        assertEquals("已暂停", text(a, R.id.edoc_detail_download_status));
        assertEquals("开始下载", text(a, R.id.edoc_detail_view));
        a.findViewById(R.id.edoc_detail_view).performClick();
        waitFor(() -> text(a, R.id.edoc_detail_download_status).equals("已完成"));
        Edoc saved = row("d1");
        assertEquals(1, saved.getDownloadStatus());
        // The saved file must hold every byte of FILE, so the download resumed rather than keeping
        // only its first chunk.
        assertEquals(FILE, new String(Files.readAllBytes(Paths.get(saved.getSavePath()))));
        assertEquals("查 看", text(a, R.id.edoc_detail_view));
        a.findViewById(R.id.edoc_detail_view).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is opened through the app's own file provider authority with a pdf type.
        assertEquals("com.norlevik.hdms.app.fileprovider", view.getData().getAuthority());
    }

    @Test
    public void likeAndFavouriteChangeTheServerAndTheScreen() throws Exception {
        start("");
        EDataDetailActivity a = launch(D1);
        TextView like = a.findViewById(R.id.edoc_detail_care_textview);
        TextView fav = a.findViewById(R.id.edoc_detail_fav_textview);
        // Each like tap toggles: 3 becomes 4 and selected, and a second tap gives 3 and not
        // selected.
        like.performClick();
        TestServer.waitFor(() -> like.getText().toString().equals("4"));
        assertTrue(like.isSelected());
        assertTrue(server.find("edocs", "d1").getBooleanValue("uped"));
        like.performClick();
        TestServer.waitFor(() -> like.getText().toString().equals("3"));
        assertFalse(like.isSelected());
        fav.performClick();
        TestServer.waitFor(fav::isSelected);
        assertTrue(server.find("edocs", "d1").getBooleanValue("cared"));
        fav.performClick();
        TestServer.waitFor(() -> !fav.isSelected());
        assertFalse(server.find("edocs", "d1").getBooleanValue("cared"));
    }

    @Test
    public void aLikeKeepsTheDownloadedCopy() throws Exception {
        start("");
        Edoc stored = JSON.parseObject(D1, Edoc.class);
        // A stored row with status 1 and progress 1 is a completed download before the screen
        // opens.
        stored.setDownloadStatus(1);
        stored.setProgress(1);
        new DbHelper<Edoc>().createOrUpdate(stored);
        EDataDetailActivity a = launch(D1);
        TextView like = a.findViewById(R.id.edoc_detail_care_textview);
        like.performClick();
        TestServer.waitFor(() -> like.getText().toString().equals("4"));
        // Pausing runs the onPause save of the document the like updated, and resuming reads it
        // back; the stored status must still be 1.
        controllers.get(0).pause().resume();
        assertEquals(1, row("d1").getDownloadStatus());
        assertEquals("已完成", text(a, R.id.edoc_detail_download_status));
    }

    @Test
    public void theStoredRowGivesTheDownloadStateAndAnOlderRowTheUpdatedTip() {
        Edoc stored = JSON.parseObject(D1, Edoc.class);
        // A stored modified time earlier than D1's makes the screen show the tip that the document
        // has been updated.
        stored.setModified("2024-01-01 08:00");
        stored.setDownloadStatus(1);
        stored.setProgress(1);
        // No server is started: download state and the tip both come from the stored row alone.
        new DbHelper<Edoc>().createOrUpdate(stored);
        EDataDetailActivity a = launch(D1);
        assertEquals("已完成", text(a, R.id.edoc_detail_download_status));
        assertEquals("查 看", text(a, R.id.edoc_detail_view));
        assertEquals(View.VISIBLE, a.findViewById(R.id.edata_detail_info_top_layout).getVisibility());
        // Matching modified times hide the tip; status 4 with half progress shows as paused with
        // the start-download label.
        stored.setModified("2024-03-04 10:00");
        stored.setDownloadStatus(4);
        stored.setProgress(0.5f);
        new DbHelper<Edoc>().createOrUpdate(stored);
        EDataDetailActivity b = launch(D1);
        assertEquals("已暂停", text(b, R.id.edoc_detail_download_status));
        assertEquals("开始下载", text(b, R.id.edoc_detail_view));
        assertEquals(View.GONE, b.findViewById(R.id.edata_detail_info_top_layout).getVisibility());
    }

    @Test
    public void aFailedDownloadOffersToDownloadAgain() throws Exception {
        start("");
        host();
        EDataDetailActivity a = launch(D1);
        a.findViewById(R.id.edoc_detail_view).performClick();
        // With the file map empty the download fails, and the button then offers a retry.
        waitFor(() -> text(a, R.id.edoc_detail_download_status).equals("下载出错"));
        assertEquals("重新下载", text(a, R.id.edoc_detail_view));
        // Adding the file to the server's data lets the retry complete.
        server.getData().getJSONObject("files").put("guide.pdf", FILE);
        a.findViewById(R.id.edoc_detail_view).performClick();
        waitFor(() -> text(a, R.id.edoc_detail_download_status).equals("已完成"));
        assertEquals(1, row("d1").getDownloadStatus());
    }
}
