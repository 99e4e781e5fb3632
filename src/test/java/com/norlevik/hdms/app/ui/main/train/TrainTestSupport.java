/*
 * Holds the shared JSON fixture for the training screen tests and small Robolectric helpers around
 * it. Tests read the first training back as a TrainDetail and start an activity with launch. They
 * then find views by exact text in that activity or in the latest dialog, and click dialog
 * buttons; each click is followed by a main-looper run so its effects land before the next check.
 */
package com.norlevik.hdms.app.ui.main.train;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Data and helpers for the training tests: a training t1 (limit 3, two places taken) with five people,
 * four sessions that need sign-in (ended, open, not yet open, open) and six others signed in to the open one,
 * two reports and a forum.
 */
final class TrainTestSupport {

    /**
     * Written with single quotes so the literal needs no escapes; the final replace turns every
     * quote into a double quote, so no value may itself contain an apostrophe. Counts a test can
     * lean on: two enrolls for t1, one byMe; person 103 is not enrollable; all six sign-ins belong
     * to p2; eva1 has five reports, three passed; exam1 has two, only the 92 passed; p5 is the one
     * phase with needQd false.
     */
    static final String DATA = ("{'trainings':[{'name':'经理培训','partner':'人力资源部','target':'新任经理',"
            + "'msgs':[{'name':'通知一','time':'2026-03-01'}],"
            + "'plan':{'eid':'t1','name':'经理培训','begin':'2026-03-10','end':'2099-12-31','statusLabel':'开办中',"
            + "'location':'培训中心301','coordinate':'116.404,39.915','des1':'三天集中培训','objective1':'学会带团队',"
            + "'comment1':'带电脑','isMonitor':true,'monitors':[{'name':'李娜'},{'name':'王强'}],"
            + "'forum':{'eid':'f1','name':'经理培训讨论区','monitors':[{'name':'李娜'}]}},"
            + "'limit':3,'enrollType':1,'hasEnroll':true}],"
            + "'trainPeople':[{'id':'101','name':'张伟','enrollable':true},{'id':'102','name':'王芳','enrollable':true},"
            + "{'id':'103','name':'刘洋','enrollable':false},{'id':'104','name':'陈静','enrollable':true},"
            + "{'id':'105','name':'张敏','enrollable':true}],"
            + "'trainEnrolls':[{'en_eid':'en102','eparent_id':'t1','id':'102','name':'王芳','byMe':true},"
            + "{'en_eid':'en900','eparent_id':'t1','id':'900','name':'别人报的','byMe':false}],"
            + "'trainPhases':[{'eid':'p1','eparent_id':'t1','name':'开班','beginTime':'2020-01-01 09:00:00','endTime':'2020-01-01 17:00:00','needQd':true},"
            + "{'eid':'p2','eparent_id':'t1','name':'第一课','beginTime':'2020-01-02 09:00:00','endTime':'2099-12-30 17:00:00','needQd':true},"
            + "{'eid':'p3','eparent_id':'t1','name':'结业','beginTime':'2099-12-31 09:00:00','endTime':'2099-12-31 17:00:00','needQd':true},"
            + "{'eid':'p4','eparent_id':'t1','name':'第二课','beginTime':'2020-01-03 09:00:00','endTime':'2099-12-30 17:00:00','needQd':true},"
            + "{'eid':'p5','eparent_id':'t1','name':'自习','beginTime':'2020-01-03 09:00:00','endTime':'2099-12-30 17:00:00','needQd':false}],"
            + "'trainQiandaos':[{'phase_eid':'p2','name':'甲','time':'08:01'},{'phase_eid':'p2','name':'乙','time':'08:02'},"
            + "{'phase_eid':'p2','name':'丙','time':'08:03'},{'phase_eid':'p2','name':'丁','time':'08:04'},"
            + "{'phase_eid':'p2','name':'戊','time':'08:05'},{'phase_eid':'p2','name':'己','time':'08:06'}],"
            + "'trainUser':{'name':'赵磊'},"
            + "'trainReports':[{'eid':'eva1','name':'张伟','time':'03-12','passed':true},{'eid':'eva1','name':'王芳','passed':true},"
            + "{'eid':'eva1','name':'陈静','passed':true},{'eid':'eva1','name':'刘洋','passed':false},{'eid':'eva1','name':'张敏','passed':false},"
            + "{'eid':'exam1','name':'张伟','score':'92','passed':true},{'eid':'exam1','name':'陈静','score':'55','passed':false}],"
            + "'trainDiscusses':[{'forum_eid':'f1','eid':'d1','name':'案例怎么看','creator_name':'张伟','liked':3,'size':5},"
            + "{'forum_eid':'f1','eid':'d2','name':'作业提问','creator_name':'王芳','liked':0,'size':1}]}").replace('\'', '"');

    private TrainTestSupport() {
    }

    /** The training as its callers hold it: the detail the server keeps for t1. */
    static TrainDetail detail(StubServer server) {
        // Serialises the first element of trainings and parses it again with fastjson, so each
        // call yields a new TrainDetail and changes a test makes to it stay out of the server's
        // data.
        return JSON.parseObject(server.getData().getJSONArray("trainings").getJSONObject(0).toJSONString(), TrainDetail.class);
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass points the given intent, which is changed in place, at type inside the test
        // application, so callers only fill in extras; setup() takes the activity through create,
        // start and resume to visible before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The first view under root showing exactly text, or null. */
    static TextView findText(View root, String text) {
        // Depth-first in child order, root before children, and only a match of the whole text
        // counts, so a Button, being a TextView, is found by its label too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing text in the dialog shown last, or null. */
    static TextView dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at; once it is dismissed the result is null even if an
        // earlier dialog is still showing.
        return dialog == null || !dialog.isShowing() ? null : findText(dialog.getWindow().getDecorView(), text);
    }

    static void clickDialogButton(String text) {
        // The text must be showing: a null from dialogText makes this throw a
        // NullPointerException, which fails the test.
        dialogText(text).performClick();
        // Runs the tasks posted to the main looper so the click's effects are done before the
        // caller's next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
