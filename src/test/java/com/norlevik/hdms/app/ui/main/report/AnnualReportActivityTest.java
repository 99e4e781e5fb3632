/*
 * Tests the annual-report web screen under Robolectric. It checks how the WebView's page URL ends
 * with the session's H5 token, and what the WebViewClient does with links the page follows. It
 * also checks how a poster is saved to the album. Links go straight to the client's
 * shouldOverrideUrlLoading. The save test serves a PNG through the stub server and registers a
 * media-store provider that records the inserted name and captures the written bytes. tearDown
 * stops any server and clears the files property the save test sets.
 */
package com.norlevik.hdms.app.ui.main.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AnnualReportActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
        // Cleared so that the files directory set by the save test does not carry over into later
        // tests in the same JVM.
        System.clearProperty("hdms.server.files");
    }

    /** As the app opens the report: from the report entry, or from a push. */
    private static AnnualReportActivity launch(boolean isPush) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnualReportActivity.class);
        // The push flag decides where finishing leads, as the last test shows; linkUrl is passed
        // in as an intent extra.
        intent.putExtra(AnnualReportActivity.Intent_AnnualReportActivity_ISpush, isPush);
        intent.putExtra(AnnualReportActivity.Intent_AnnualReportActivity_linkUrl, "https://h5.example/old");
        return Robolectric.buildActivity(AnnualReportActivity.class, intent).setup().get();
    }

    private static WebView webView(AnnualReportActivity activity) {
        return activity.findViewById(R.id.report_webview);
    }

    /** The page follows a link. */
    private static boolean follow(AnnualReportActivity activity, String url) {
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returns the client's answer: true means the screen handled the link itself instead of
        // letting the WebView load it as usual.
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void theReportPageLoadsWithTheH5Token() {
        // The signed-in session supplies the h5Token that ends the report URL.
        TestSession.signIn("{eid:'u1',h5Token:'h5-tok'}");
        AnnualReportActivity activity = launch(false);
        assertEquals("年度学习账单", ((TextView) activity.findViewById(R.id.cobo_toolbar_title)).getText().toString());
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        // Only the prefix and the token suffix are fixed; the text between them is not checked.
        assertTrue(url, url.startsWith("https://h5.example/static/ng/index.html#/yearlyReport/report;")
                && url.endsWith(";token=h5-tok"));
        // Another link under the same static path is handled by loading it in the same WebView.
        assertTrue(follow(activity, "https://h5.example/static/ng/other.html"));
        assertEquals("https://h5.example/static/ng/other.html", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void saveToAlbumSavesThePoster() throws Exception {
        File files = folder.newFolder();
        // A small 8 by 8 PNG is written so the server has a real image body to serve.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(files, "poster.png"));
        // The property points the stub server's /files/ route at this folder and is set before the
        // server is started.
        System.setProperty("hdms.server.files", files.getAbsolutePath());
        server = TestServer.start("{}");
        // Registered under the media authority, so the media-store insert reaches Album.
        Album album = Robolectric.setupContentProvider(Album.class, "media");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Bytes written to the row Album.insert returns, content id 1 under the external images
        // URI, are captured in image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        AnnualReportActivity activity = launch(false);

        // The yearReportImage parameter makes this link open an action sheet instead of a page;
        // the sheet's first title is the save option.
        assertTrue(follow(activity, server.getUrl() + "/files/poster.png?param=yearReportImage"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup titles = sheet.findViewById(R.id.tt_action_sheet_titles_layout);
        assertEquals("保存到相册", ((TextView) titles.getChildAt(0)).getText().toString());
        titles.getChildAt(0).performClick();
        // The wait ends at the first toast, which must be the saved message.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The poster was fetched from the server, the album entry got an IMG_ display name, and
        // its bytes were written.
        assertTrue(server.getCalls().contains("/files/poster.png"));
        assertTrue(album.name.startsWith("IMG_"));
        assertTrue(image.size() > 0);
    }

    /** The device's album (the media store): keeps the image written to it. */
    public static class Album extends ContentProvider {
        String name;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void posterBackClosesAndFromAPushOpensTheMainScreen() {
        AnnualReportActivity plain = launch(false);
        // A plain launch just finishes on the posterback link and starts no other screen.
        assertTrue(follow(plain, "http://posterback.example/"));
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());

        AnnualReportActivity pushed = launch(true);
        // An upper-case scheme and host still match, and a pushed screen opens the main screen as
        // it finishes.
        assertTrue(follow(pushed, "HTTP://PosterBack.example/"));
        assertTrue(pushed.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());

        AnnualReportActivity back = launch(true);
        // Pressing back on a pushed report also opens the main screen before finishing.
        back.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }
}
