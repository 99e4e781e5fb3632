/*
 * Robolectric tests that drive VideoPlayActivity against a stub server seeded with one video file
 * and roster r1, checking what the player shows, where playback resumes, and what happens to the
 * quit record when the screen is left. Each test launches the activity through launch, which sets
 * the URL, roster, saved record and offline flag as intent extras. The online path expects a
 * "quitM" record posted to the server. The offline path expects the record kept in the local
 * database and written into the stored offline copy, with no server call. An offline copy opened
 * while online expects a "quitOffline" post carrying the elapsed time. setUp and tearDown set and
 * reset the global theme, session, media and Jzvd state these tests share.
 */
package com.norlevik.hdms.app.ui.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.db.OfflineCourseDaoImpl;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.model.course.OfflineCourse;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.ui.widget.TTVideoPlayerStandard;
import com.norlevik.hdms.app.ui.widget.VideoZoomGestureHandler;
import com.norlevik.hdms.server.StubServer;

import cn.jzvd.Jzvd;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    // Leaving is activity.finish(): the screen is never the task's root in the app, where back finishes it.

    static final String DATA = "{\"files\":{\"v.mp4\":\"mp4\"},\"rosters\":[{\"eid\":\"r1\",\"course\":{\"eid\":\"c1\",\"name\":\"视频课\"}}]}";

    /**
     * Started fresh in setUp for each test and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Kept so tearDown can run the rest of the lifecycle. The tests only call finish(), which does
     * not destroy the activity by itself.
     */
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The waterprint flag is switched on so the player is expected to show the learner-info
        // layout with the signed-in user's name and serial.
        ThemeConfigs configs = new ThemeConfigs();
        configs.setWaterprint(true);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(configs);
        // The name and empserial of this user make up the expected learner text "张三 E100".
        TestSession.signIn("{eid:'u1',name:'张三',empserial:'E100'}");
        // Every media source the shadow player sees reports a duration of 600000 ms (ten minutes)
        // and no preparation delay. This lets playback start inside the one-second idle the tests
        // allow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        server = TestServer.start(DATA);
    }

    @After
    public void tearDown() {
        // Lifecycle steps run only if a test launched the activity and it is not yet destroyed.
        // This avoids driving a destroyed activity through pause, stop and destroy again.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        TestServer.stop(server);
        // ThemeConfigsSingleton and Jzvd.WIFI_TIP_DIALOG_SHOWED are static and outlive the test.
        // Resetting both keeps the watermark setting and the Wi-Fi consent set by the pinch test
        // from leaking into the next test.
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
    }

    /**
     * Builds the intent every test uses and runs setup(), which takes the activity through create,
     * start, resume and becoming visible. The controller is stored for tearDown. offline selects
     * the offline-study branch and does not change connectivity; offline() does that.
     */
    private VideoPlayActivity launch(boolean offline) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("Intent_VideoPlayActivity_Url", server.getUrl() + "/files/v.mp4");
        intent.putExtra("Intent_VideoPlayActivity_Title", "视频课");
        intent.putExtra("Intent_VideoPlayActivity_RosterId", "r1");
        // The second field, 95, is what the first test expects back as seekToInAdvance, 95000 ms.
        // The other fields are passed through unchecked.
        intent.putExtra("Intent_VideoPlayActivity_PlayRecord", "2;95;30");
        intent.putExtra("Intent_VideoPlayActivity_SpeedUp", true);
        intent.putExtra("Intent_VideoPlayActivity_isOffLineStudy", offline);
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Clears the shadow's active network so the app sees no connection. It must run before launch
     * for the activity to take its offline branch.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Stores an offline copy for roster r1 whose recordJson is itself an escaped JSON string,
     * {"0":"5"}. The tests check that leaving the screen replaces this value.
     */
    private static void keepOfflineCopy() {
        OfflineCourse course = new OfflineCourse();
        course.setEid("r1");
        course.setJsonFile("{\"course\":{\"eid\":\"c1\",\"name\":\"视频课\"},\"recordJson\":\"{\\\"0\\\":\\\"5\\\"}\"}");
        OfflineCourseDaoImpl.getInstance().updateByEid(course);
    }

    @Test
    public void playsTheVideoFromTheSavedRecordAndSavesTheQuitRecord() throws Exception {
        // Online launch, so quitting is expected to reach the server.
        VideoPlayActivity activity = launch(false);
        TTVideoPlayerStandard player = activity.findViewById(R.id.video_play);
        assertEquals(server.getUrl() + "/files/v.mp4", player.jzDataSource.getCurrentUrl());
        View info = player.findViewById(R.id.tt_player_learner_info_layout);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("张三 E100", ((TextView) player.findViewById(R.id.tt_player_learner_info_textview)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tt_player_speed_textview).getVisibility());
        // The speed control is visible because SpeedUp is true, but it answers with a toast until
        // playback has begun.
        player.findViewById(R.id.tt_player_speed_textview).performClick();
        assertEquals("请在开始播放后再设置倍速", ShadowToast.getTextOfLatestToast());

        // a second later it starts from the saved position
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second field of the saved record, 95 seconds, becomes a pending seek of 95 × 1000 =
        // 95000 ms.
        assertEquals(95000, player.seekToInAdvance);

        // Leaving triggers the quit request. The save runs asynchronously, so the test polls the
        // server until the roster has a quits array.
        activity.finish();
        TestServer.waitFor(() -> server.find("rosters", "r1").getJSONArray("quits") != null);
        JSONObject quit = server.find("rosters", "r1").getJSONArray("quits").getJSONObject(0);
        assertEquals("quitM", quit.getString("action"));
        // The posted param is the play record the activity built for this session, not the
        // "2;95;30" it was launched with.
        assertEquals("{\"curr\":\"0\",\"0\":\"1\"}", quit.getString("param"));
    }

    @Test
    public void offlineTheQuitRecordIsKeptAndTheOfflineCopyUpdated() throws Exception {
        keepOfflineCopy();
        // No network is set first, so the activity must keep the record locally.
        offline();
        VideoPlayActivity activity = launch(true);
        activity.finish();
        // Exactly one local record is expected, belonging to r1, with the same record JSON the
        // online test sends.
        List<Record> records = RecordDaoImpl.getInstance().findAll();
        assertEquals(1, records.size());
        assertEquals("r1", records.get(0).getRosterEid());
        assertEquals("{\"curr\":\"0\",\"0\":\"1\"}", records.get(0).getRecordJson());
        // The offline copy's recordJson, {"0":"5"} before the launch, is expected to be
        // overwritten with the new record.
        TaskDetail copy = JSON.parseObject(OfflineCourseDaoImpl.getInstance().queryByPK("r1").getJsonFile(), TaskDetail.class);
        assertEquals("{\"curr\":\"0\",\"0\":\"1\"}", copy.getRecordJson());
        // Nothing reaches the server while offline.
        assertEquals(0, server.getCalls().size());
    }

    @Test
    public void anOfflineCopyStudiedOnlineSendsItsRecordWithTheTime() throws Exception {
        keepOfflineCopy();
        // Offline flag set but the network left up, so the stored copy's record is sent to the
        // server instead of being saved locally.
        VideoPlayActivity activity = launch(true);
        activity.finish();
        TestServer.waitFor(() -> server.find("rosters", "r1").getJSONArray("quits") != null);
        JSONObject quit = server.find("rosters", "r1").getJSONArray("quits").getJSONObject(0);
        assertEquals("quitOffline", quit.getString("action"));
        // The time is formatted HH:mm:ss. Since the test quits at once, it is expected to be under
        // ten seconds, matching 00:00:0 followed by one digit.
        assertTrue(quit.getString("time").matches("00:00:0\\d"));
        // The record went to the server, so none is left in the local database.
        assertTrue(RecordDaoImpl.getInstance().findAll().isEmpty());
    }
    @Test
    public void aPinchZoomsTheVideo() throws Exception {
        // the learner has agreed to play without Wi-Fi
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        // Online launch with Wi-Fi consent already given, so playback can start without a prompt.
        VideoPlayActivity activity = launch(false);
        TTVideoPlayerStandard player = activity.findViewById(R.id.video_play);
        // One second of main-looper time lets the player prepare and create the texture view that
        // the zoom acts on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.textureView != null);
        // Touches are sent to the surface container, the view the player's onTouch listener
        // handles.
        View surface = player.findViewById(R.id.surface_container);
        // Two pointers are described: the first keeps the default id 0 and the second gets id 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Each pair holds the x positions of the two fingers. Their gap grows 100, 140, 220, 300
        // px, so the gesture spreads outward as a zoom-in pinch.
        float[][] steps = {{100, 200}, {80, 220}, {40, 260}, {0, 300}};
        long t = 0;
        // The first finger goes down alone, so only steps[0][0] = 100 is used, with a pointer
        // count of 1.
        player.onTouch(surface, pinch(t, MotionEvent.ACTION_DOWN, 1, ids, steps[0]));
        // The second finger joins: ACTION_POINTER_DOWN carries pointer index 1 in the bits above
        // ACTION_POINTER_INDEX_SHIFT. Event times rise by 10 ms per event.
        player.onTouch(surface, pinch(t += 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, steps[0]));
        for (int i = 1; i < steps.length; i++) {
            // Each move reports both fingers at the next, wider pair of positions.
            player.onTouch(surface, pinch(t += 10, MotionEvent.ACTION_MOVE, 2, ids, steps[i]));
        }
        // (Robolectric's TextureView keeps no transform: the handler tells the zoom)
        Field handler = TTVideoPlayerStandard.class.getDeclaredField("videoZoomHandler");
        // videoZoomHandler is private, so reflection is the only way to read the zoom state.
        handler.setAccessible(true);
        assertTrue(((VideoZoomGestureHandler) handler.get(player)).isZoomed());
    }

    /**
     * Builds a touch event with count pointers, all at y = 150, taking x from xs in pointer order.
     * Positions past count are ignored. Down time is fixed at 0, and meta state, buttons, device,
     * edge flags, source and flags are all 0, with precision 1.
     */
    private static MotionEvent pinch(long time, int action, int count, MotionEvent.PointerProperties[] ids, float[] xs) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
        }
        return MotionEvent.obtain(0, time, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
