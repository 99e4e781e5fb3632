/*
 * Holds the fixture that every discussion test seeds its stub server with and the helpers those
 * tests use to start screens, click and find text. DATA is one JSON document whose top-level keys
 * name the collections the tests read back with list or find, such as discussLimits, which starts
 * empty. The view helpers share one rule: findText returns the first TextView whose whole text
 * equals the target, and rows and dialogText feed it a root to search. click idles the main looper
 * after each tap, so work the tap posts has run before the next assertion.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Data and helpers for the discussion tests. I am p-me (赵磊), moderator of forum-1. Two folders hold three forums;
 * four threads (t1 elite share in forum-1 with two floors and an attachment, t2 a help thread with two answers, one
 * a video, and three comments, t3 a case in forum-3, t4 mine), three tags and four people.
 */
final class DiscussTestSupport {

    /**
     * Written with single quotes and turned into JSON by replacing them with double quotes, so no
     * value here may contain a single quote; the backslash-quote pairs inside the HTML bodies
     * survive as escaped quotes within JSON strings.
     */
    static final String DATA = ("{'now':'2026-03-20 10:00',"
            + "'discussUser':{'eid':'p-me'},"
            + "'discussPeople':[{'eid':'p-me','name':'赵磊','dept':'人力资源部'},"
            + "{'eid':'p-wang','name':'王芳','dept':'销售部','mobile':'13800000002','email':'wf@example.com'},"
            + "{'eid':'p-li','name':'李娜','dept':'研发部'},{'eid':'p-chen','name':'陈静','dept':'财务部'}],"
            + "'discussFolders':[{'eid':'folder-1','name':'学习交流','forums':[{'eid':'forum-1','name':'管理心得','monitors':['p-me']},"
            + "{'eid':'forum-2','name':'新人答疑','monitors':['p-me']}]},"
            + "{'eid':'folder-2','name':'产品讨论','forums':[{'eid':'forum-3','name':'产品建议'}]},{'eid':'folder-3','name':'空目录','forums':[]}],"
            + "'discussTags':[{'eid':'tag-1','name':'领导力'},{'eid':'tag-2','name':'沟通'},{'eid':'tag-3','name':'报销'}],"
            + "'discussThreads':["
            + "{'eid':'t1','name':'如何带好新团队','type':'0','forum_eid':'forum-1','creator_eid':'p-wang','creation':'2026-03-02 10:00',"
            + "'body1':'<p>分享几点带团队的体会</p>','elite':true,'tags':['tag-1'],'likes':['p-li']},"
            + "{'eid':'t2','name':'报销流程怎么走','type':'3','forum_eid':'forum-2','creator_eid':'p-li','creation':'2026-03-05 09:30',"
            + "'body1':'<p>第一次出差</p>','tags':['tag-3']},"
            + "{'eid':'t3','name':'新产品的定价建议','type':'2','forum_eid':'forum-3','creator_eid':'p-chen','creation':'2026-03-10 08:00',"
            + "'body1':'<p>定价要看团队成本</p>','tags':['tag-2']},"
            + "{'eid':'t4','name':'团队沟通的方法','type':'1','forum_eid':'forum-1','creator_eid':'p-me','creation':'2026-03-12 16:00',"
            + "'body1':'<p>多听少说</p>','tags':['tag-1','tag-2']}],"
            + "'discussFloors':[{'eid':'f1','thread_eid':'t1','creator_eid':'p-wang','creation':'2026-03-02 10:00',"
            + "'body1':'<p>分享几点带团队的体会</p><a href=\\\"http://files.example/plan.xlsx\\\">计划表</a><a href=\\\"http://www.example.com/guide\\\">指南</a>'},"
            + "{'eid':'f2','thread_eid':'t1','creator_eid':'p-li','creation':'2026-03-03 08:00','body1':'<p>很有帮助</p>',"
            + "'replyCreator':'王芳','replyTime':'03-02 10:00','replyBody':'<p>分享几点带团队的体会</p>'}],"
            + "'discussAnswers':[{'eid':'a1','thread_eid':'t2','creator_eid':'p-wang','creation':'2026-03-05 11:00',"
            + "'body1':'<p>先填报销单</p>','correct':true},"
            + "{'eid':'a2','thread_eid':'t2','creator_eid':'p-chen','creation':'2026-03-06 11:00',"
            + "'body1':'<p>看这个视频</p><video src=\\\"http://media.example/bx.mp4\\\" poster=\\\"http://media.example/bx.png\\\"></video>'}],"
            + "'discussComments':[{'eid':'c1','thread_eid':'t2','creator_eid':'p-me','creation':'2026-03-05 12:00','body1':'<p>同问</p>'},"
            + "{'eid':'c2','thread_eid':'t2','creator_eid':'p-wang','creation':'2026-03-05 13:00','body1':'<p>先找财务</p>','likes':['p-li']},"
            + "{'eid':'c3','thread_eid':'t2','creator_eid':'p-chen','creation':'2026-03-05 14:00','body1':'<p>财务在三楼</p>','layer':1,'reply':'王芳'}],"
            + "'discussLimits':[]}").replace('\'', '"');

    /**
     * Only static members, so it is never instantiated.
     */
    private DiscussTestSupport() {
    }

    /**
     * Setting the class on the intent lets callers pass a bare intent with only extras, or one a
     * screen started; setup then takes the activity through create, start and resume, so its first
     * load has begun on return.
     */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The first view under root showing exactly text, or null. */
    static TextView findText(View root, String text) {
        // Equality with the whole text, so a search for a word does not match a longer label that
        // contains it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched depth first in order, so when several views show the same text
            // the first in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's rows below its headers, each bound afresh, under one root whose texts can be searched. */
    static ViewGroup rows(ListView listView) {
        // A detached holder that gives the bound rows one root for findText and lets tests pick a
        // row by index.
        android.widget.LinearLayout holder = new android.widget.LinearLayout(listView.getContext());
        // Starting at the header count leaves the headers out, so child 0 is the first data row.
        for (int i = listView.getHeaderViewsCount(); i < listView.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh view, so each row shows its
            // current data and not a reused view.
            holder.addView(listView.getAdapter().getView(i, null, holder));
        }
        return holder;
    }

    /** The view showing text in the dialog shown last, or null. */
    static TextView dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields null, which lets polls wait until a dialog is on
        // screen.
        return dialog == null || !dialog.isShowing() ? null : findText(dialog.getWindow().getDecorView(), text);
    }

    static void click(View view) {
        view.performClick();
        // Runs the work the tap posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
