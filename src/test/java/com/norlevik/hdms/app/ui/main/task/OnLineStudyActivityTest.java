package com.norlevik.hdms.app.ui.main.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.ui.common.TTViewPager;
import com.norlevik.hdms.app.ui.main.task.fragment.subviews.OnlineStudyAudioView;
import com.norlevik.hdms.app.ui.main.task.MixWebView;
import com.norlevik.hdms.server.StubServer;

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
public class OnLineStudyActivityTest {

    // r1: six pages (web, audio, web with video, exam, eva, quick exercise), learnt in order
    static final String DATA = """
            {"files":{"a.mp3":"ID3"},"rosters":[
             {"eid":"r1","speedup":true,"recordJson":"{\\"curr\\":\\"0\\"}",
              "course":{"eid":"c1","name":"安全课程","class_name":"EasyCourse","learnInOrder":true,"enable_comment":true,"nodes":[
               {"title":"第一节 介绍","type":"easy-content","url":"/m/node/1.html"},
               {"title":"第二节 音频","type":"easy-content","courseType":2,"content_url":"/files/a.mp3","contentMins":120},
               {"title":"第三节 视频","type":"easy-content","courseType":1,
                "content":"<p>看视频</p><video class=\\"video-js\\" poster=\\"http://media.example/p.jpg\\"><source src=\\"http://media.example/v.m3u8\\"></video><p>完</p>"},
               {"title":"课后测验","type":"easy-exam","test_id":"ex1","api_server":"http://exam.example"},
               {"title":"课程评估","type":"easy-eva"},
               {"title":"课中练习","type":"easy-exercise","test_id":"q1"}]},
              "exam":{"eid":"ex1","name":"课后测验","valid":true,"allowed":3,"size":1,"mastery":"60","score":"40","showScore":true,"token":"tk"},
              "eva":{"eid":"v1","name":"课程评估","valid":true,"score":4.5}}]}
            """;

    private StubServer server;
    private ActivityController<OnLineStudyActivity> controller;

    @Before
    public void setUp() {
        ThemeConfigsSingleton.getInstance().setThemeConfigs(new ThemeConfigs());
        // the media the stand-in serves play for two minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) TestServer.stop(server);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
    }

    private OnLineStudyActivity launch(String data, String eid) throws Exception {
        server = TestServer.start(data);
        for (Object o : server.list("rosters")) {
            for (Object node : ((JSONObject) o).getJSONObject("course").getJSONArray("nodes")) {
                String url = ((JSONObject) node).getString("content_url");
                if (url != null) ((JSONObject) node).put("content_url", server.getUrl() + url);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineStudyActivity.class);
        intent.putExtra("Intent_OnLineStudyActivity_eid", eid);
        intent.putExtra("Intent_OnLineStudyActivity_name", "安全课程");
        controller = Robolectric.buildActivity(OnLineStudyActivity.class, intent).setup();
        OnLineStudyActivity activity = controller.get();
        TTViewPager pager = activity.findViewById(R.id.online_content_viewpager);
        TestServer.waitFor(() -> pager.getAdapter().getCount() > 0);
        return activity;
    }

    private static TTViewPager pager(OnLineStudyActivity activity) {
        return activity.findViewById(R.id.online_content_viewpager);
    }

    @Test
    public void studiesTheCoursePageByPage() throws Exception {
        OnLineStudyActivity activity = launch(DATA, "r1");
        TTViewPager pager = pager(activity);
        assertEquals(6, pager.getAdapter().getCount());
        View first = pager.getChildAt(0);
        assertTrue(first instanceof WebView);
        assertEquals("https://learning.example/m/node/1.html", shadowOf((WebView) first).getLastLoadedUrl());

        // a second on the page passes it, and the next page opens; the record goes to the server
        TestServer.waitFor(() -> activity.findViewById(R.id.online_content_right_textview).performClick()
                && pager.getCurrentItem() == 1);
        TestServer.waitFor(() -> server.find("rosters", "r1").getJSONArray("records") != null);
        JSONObject record = JSON.parseObject(server.find("rosters", "r1").getJSONArray("records").getJSONObject(0).getString("param"));
        assertEquals("1", record.getString("curr"));
        assertTrue(record.getString("0").startsWith("2;"));
    }
}
