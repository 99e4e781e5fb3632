package com.norlevik.hdms.app.ui.main.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.nimlib.sdk.chatroom.ChatRoomCloud;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The live classes' tests: a plan with three phases (phase-1 ended, phase-2 live with link-mic, phase-3 not started
 * and hostable), one exam and one evaluation; "teacher-01" hosts phase-1 and phase-2, the user's IM account is given
 * per test. The chat rooms (ChatRoomCloud) and the RTC engine start empty.
 */
final class LiveTests {

    static final String DATA = """
            {"now":"2030-06-08 09:00:00","liveAccount":{"accid":"%s","token":"tk","rtcToken":"rtk","uid":%d},
             "livePlans":[{"eid":"lp1","name":"安全直播课","end":"2030-12-31 18:00","livePlanStatus":2,"enrollType":0,
              "en":{"eid":"en1"},"learningRecord":{"firstTime":"2030-06-01 09:00:00","lastTime":"2030-06-01 10:00:00","totalTime":90,"attendTimes":1},
              "gifts":[{"eid":"g1","name":"笔记本","count":3}],
              "phases":[
               {"eid":"ph1","name":"第一讲","begin":"2030-06-01","bbh":"09:00","eeh":"10:00","status":"9","statusLabel":"已结束",
                "chatroomId":"room1","hosts":["teacher-01"],"httpPullUrl":"http://pull/ph1","channelName":"ch1"},
               {"eid":"ph2","name":"第二讲","begin":"2030-06-08","bbh":"09:00","eeh":"10:00","status":"2","statusLabel":"直播中",
                "chatroomId":"room2","hosts":["teacher-01"],"httpPullUrl":"http://pull/ph2","rtcAble":true,"channelName":"ch2",
                "evaluations":[{"eid":"v1","name":"演练评估"}]},
               {"eid":"ph3","name":"第三讲","begin":"2030-06-15","bbh":"09:00","eeh":"10:00","status":"1","statusLabel":"未开始",
                "hostable":true,"chatroomId":"room3","hosts":["learner-01"],"pushUrl":"rtmp://push/ph3","rtcAble":true,"channelName":"ch3"}],
              "exams":[{"eid":"ex1","name":"直播考试","begin":"2030-06-20 09:00","end":"2030-06-30 18:00"}],
              "evas":[{"eid":"ev1","name":"满意度","begin":"2030-06-20 09:00","end":"2030-06-30 18:00"}]}]}
            """;

    private LiveTests() {
    }

    /** The server with the user's IM account and RTC uid; the user "张三" signed in; empty rooms and engine. */
    static StubServer start(String accid, long uid) throws Exception {
        TestSession.signIn("{eid:'u1',name:'张三'}");
        ChatRoomCloud.reset();
        NERtcEx.getInstance().release();
        return TestServer.start(String.format(DATA, accid, uid));
    }

    static JSONObject plan(StubServer server) {
        return server.getData().getJSONArray("livePlans").getJSONObject(0);
    }

    static JSONObject phase(StubServer server, int index) {
        return plan(server).getJSONArray("phases").getJSONObject(index);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The intent the plan's study list starts for a row (1 to 3: the phases), as the app opens the live screens. */
    static Intent fromStudyList(int row) throws Exception {
        Intent intent = intent(LiveDetailActivity.class).putExtra("Intent_LiveDetail_Eid", "lp1");
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        TestServer.waitFor(() -> studyList(detail) != null && studyList(detail).getAdapter() != null);
        clickRow(studyList(detail), row);
        return waitForStarted(detail);
    }

    static ListView studyList(Activity activity) {
        return activity.findViewById(R.id.live_study_listview);
    }

    static Intent waitForStarted(Activity activity) throws Exception {
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The last message of the room (notifications included). */
    static ChatRoomMessage last(String room) {
        List<ChatRoomMessage> messages = ChatRoomCloud.getMessages(room);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
