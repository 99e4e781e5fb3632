package com.norlevik.hdms.app.ui.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.db.DbHelper;
import com.norlevik.hdms.app.db.OfflineCourseDaoImpl;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.model.course.OfflineCourse;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.widget.TTVideoPlayerStandard;
import com.norlevik.hdms.server.StubServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    private StubServer server;
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        ThemeConfigs configs = new ThemeConfigs();
        configs.setWaterprint(true);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(configs);
        Profile profile = new Profile();
        profile.setEid("u1");
        profile.setName("张三");
        profile.setEmpserial("E100");
        new DbHelper<Profile>().createOrUpdate(profile);
        StateApplication.setUserEid("u1");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        server = TestServer.start(DATA);
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        TestServer.stop(server);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
    }

    private VideoPlayActivity launch(boolean offline) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("Intent_VideoPlayActivity_Url", server.getUrl() + "/files/v.mp4");
        intent.putExtra("Intent_VideoPlayActivity_Title", "视频课");
        intent.putExtra("Intent_VideoPlayActivity_RosterId", "r1");
        intent.putExtra("Intent_VideoPlayActivity_PlayRecord", "2;95;30");
        intent.putExtra("Intent_VideoPlayActivity_SpeedUp", true);
        intent.putExtra("Intent_VideoPlayActivity_isOffLineStudy", offline);
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        return controller.get();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void keepOfflineCopy() {
        OfflineCourse course = new OfflineCourse();
        course.setEid("r1");
        course.setJsonFile("{\"course\":{\"eid\":\"c1\",\"name\":\"视频课\"},\"recordJson\":\"{\\\"0\\\":\\\"5\\\"}\"}");
        OfflineCourseDaoImpl.getInstance().updateByEid(course);
    }

    @Test
    public void playsTheVideoFromTheSavedRecordAndSavesTheQuitRecord() throws Exception {
        VideoPlayActivity activity = launch(false);
        TTVideoPlayerStandard player = activity.findViewById(R.id.video_play);
        assertEquals(server.getUrl() + "/files/v.mp4", player.jzDataSource.getCurrentUrl());
        View info = player.findViewById(R.id.tt_player_learner_info_layout);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("张三 E100", ((TextView) player.findViewById(R.id.tt_player_learner_info_textview)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tt_player_speed_textview).getVisibility());
        player.findViewById(R.id.tt_player_speed_textview).performClick();
        assertEquals("请在开始播放后再设置倍速", ShadowToast.getTextOfLatestToast());

        // a second later it starts from the saved position
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(95000, player.seekToInAdvance);

        activity.finish();
        TestServer.waitFor(() -> server.find("rosters", "r1").getJSONArray("quits") != null);
        JSONObject quit = server.find("rosters", "r1").getJSONArray("quits").getJSONObject(0);
        assertEquals("quitM", quit.getString("action"));
        assertEquals("{\"curr\":\"0\",\"0\":\"1\"}", quit.getString("param"));
    }

    @Test
    public void offlineTheQuitRecordIsKeptAndTheOfflineCopyUpdated() throws Exception {
        keepOfflineCopy();
        offline();
        VideoPlayActivity activity = launch(true);
        activity.finish();
        List<Record> records = RecordDaoImpl.getInstance().findAll();
        assertEquals(1, records.size());
        assertEquals("r1", records.get(0).getRosterEid());
        assertEquals("{\"curr\":\"0\",\"0\":\"1\"}", records.get(0).getRecordJson());
        TaskDetail copy = JSON.parseObject(OfflineCourseDaoImpl.getInstance().queryByPK("r1").getJsonFile(), TaskDetail.class);
        assertEquals("{\"curr\":\"0\",\"0\":\"1\"}", copy.getRecordJson());
        assertEquals(0, server.getCalls().size());
    }

    @Test
    public void anOfflineCopyStudiedOnlineSendsItsRecordWithTheTime() throws Exception {
        keepOfflineCopy();
        VideoPlayActivity activity = launch(true);
        activity.finish();
        TestServer.waitFor(() -> server.find("rosters", "r1").getJSONArray("quits") != null);
        JSONObject quit = server.find("rosters", "r1").getJSONArray("quits").getJSONObject(0);
        assertEquals("quitOffline", quit.getString("action"));
        assertTrue(quit.getString("time").matches("00:00:0\\d"));
        assertTrue(RecordDaoImpl.getInstance().findAll().isEmpty());
    }
    @Test
    public void anOfflineCopyIsServedByTheLocalServerWhileTheScreenIsShown() throws Exception {
        File lesson = new File(Environment.getExternalStorageDirectory(), "cobo/offlinecourse/r1/lesson");
        lesson.mkdirs();
        Files.write(new File(lesson, "seg0.ts").toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("Intent_VideoPlayActivity_Url", "http://localhost:4000/r1/lesson.m3u8");
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();

        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:4000/r1/lesson/seg0.ts").openConnection();
        connection.setRequestProperty("Range", "bytes=4-");
        assertEquals(206, connection.getResponseCode());
        assertEquals("456789", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:4000/r1/none.ts").openConnection()).getResponseCode());

        controller.pause();
        try {
            new URL("http://127.0.0.1:4000/r1/lesson/seg0.ts").openConnection().getInputStream();
            throw new AssertionError("still served");
        } catch (IOException expected) {
        }
        controller.stop().destroy();
    }
}
