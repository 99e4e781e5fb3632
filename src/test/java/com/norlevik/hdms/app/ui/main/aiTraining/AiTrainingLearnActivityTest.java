/*
 * Walks AiTrainingLearnActivity through a practice attempt: playing each question, answering by
 * holding the mic, confirming answers, submitting and leaving. Robolectric shadows replace the
 * media player and microphone, and system properties set the text or error the speech recognizer
 * reports, so tests control what is heard. The main looper is paused and moved forward in 50 ms
 * steps by until and runFor, while real time also passes for background threads. Attempts are
 * opened either through the detail screen, which creates a record on the stub server, or directly
 * with openAttempt, whose record may not exist on the server.
 */
package com.norlevik.hdms.app.ui.main.aiTraining;

import static com.norlevik.hdms.app.ui.main.aiTraining.AiTrainingDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingChatMessage;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingQuestion;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AiTrainingLearnActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        // the question audio "plays" for 300 ms; the microphone gives 40 ms of silence per read
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException ignored) {
                }
                return sizeInBytes;
            }
        });
        // Granting RECORD_AUDIO lets the activity record without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so they are cleared after each test to keep
        // one test's recognized text or error out of the next.
        System.clearProperty("sparkchain.asr.text");
        System.clearProperty("sparkchain.asr.error");
        if (server != null) TestServer.stop(server);
    }

    /** Runs the main looper, its clock moving on 50 ms a step, until the condition holds (at most 10 s). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idleFor moves the paused looper's clock 50 ms and runs the tasks due by then; the 10
            // ms sleep gives background threads real time to deliver results. The 10 s limit is
            // measured in real time, not looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    private static void runFor(long ms) throws InterruptedException {
        // Looper time and real time both advance 50 ms per step, with ms rounded up to whole
        // steps: 900 ms runs 18 steps and 100 ms runs 2. Real time matters because each microphone
        // read sleeps 40 ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Waits for the question to be played, then holds the mic for holdMs while the ASR hears text. */
    private static void speak(AiTrainingLearnActivity activity, String heard, long holdMs) throws InterruptedException {
        // The property is set before the press so that the recognizer reports this text for the
        // recording.
        System.setProperty("sparkchain.asr.text", heard);
        View mic = activity.findViewById(R.id.ai_training_learn_mic);
        // The mic is enabled only after the question has been played, which takes 300 ms of looper
        // time.
        until(mic::isEnabled);
        // The arguments are down time, event time, action, x, y and meta state; only the action
        // differs between press and release.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        runFor(holdMs);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void confirm(AiTrainingLearnActivity activity) throws InterruptedException {
        View submit = activity.findViewById(R.id.ai_training_learn_submit);
        // The submit control appears only once an answer has been recognized.
        until(() -> submit.getVisibility() == View.VISIBLE);
        submit.performClick();
    }

    private static String chat(AiTrainingLearnActivity activity) {
        ListView list = activity.findViewById(R.id.ai_training_learn_chat_list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AiTrainingChatMessage item = (AiTrainingChatMessage) list.getAdapter().getItem(i);
            // Role 0 marks the AI's messages, and each entry ends with '|', so a chat holding one
            // question reads "AI:", its text, then "|".
            out.append(item.getRole() == 0 ? "AI:" : "我:").append(item.getText()).append('|');
        }
        return out.toString();
    }

    private static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing; the cast expects the screen to use the AndroidX
        // AlertDialog.
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts a practice from its detail screen, as a user does, and opens the screen it starts. */
    private AiTrainingLearnActivity start(String eid) throws Exception {
        AiTrainingDetailActivity detail = AiTrainingDetailActivityTest.open(eid);
        View action = detail.findViewById(R.id.ai_training_detail_action);
        // Waiting for the title ensures the practice has loaded before the start tap.
        TestServer.waitFor(() -> text(detail, R.id.ai_training_detail_title).length() > 0);
        action.performClick();
        // peekNextStartedActivity leaves the Intent queued so that getNextStartedActivity can take
        // it on the next line.
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AiTrainingLearnActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AiTrainingLearnActivity.class, intent).setup().get();
    }

    /** The screen as the detail screen starts it, for an attempt the test names. */
    private static AiTrainingLearnActivity openAttempt(String recordEid) {
        ArrayList<AiTrainingQuestion> questions = new ArrayList<>();
        // Two questions, so progress reads out of 2; each audio URL points at the stub server
        // through the hdms.server property.
        for (String eid : new String[]{"q1", "q2"}) {
            AiTrainingQuestion q = new AiTrainingQuestion();
            q.setEid(eid);
            q.setQuestion("问题" + eid);
            q.setUrl(System.getProperty("hdms.server") + "/files/q.mp3");
            questions.add(q);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTrainingLearnActivity.class);
        intent.putExtra("Intent_AiTrainingLearnActivity_eid", "p1");
        // The record eid is passed as given and no start request is made, so r9 or r10 need not
        // exist on the server.
        intent.putExtra("Intent_AiTrainingLearnActivity_recordEid", recordEid);
        intent.putExtra("Intent_AiTrainingLearnActivity_title", "接待陪练");
        intent.putExtra("Intent_AiTrainingLearnActivity_background", "");
        intent.putExtra("Intent_AiTrainingLearnActivity_questions", questions);
        return Robolectric.buildActivity(AiTrainingLearnActivity.class, intent).setup().get();
    }

    @Test
    public void startsAnAttemptAndAnswersByVoice() throws Exception {
        server = TestServer.start(AiTrainingDetailActivityTest.DATA);
        AiTrainingLearnActivity activity = start("p1");
        // The detail screen passes all three of p1's questions, so progress starts at 1/3, with
        // the first question as the only chat message.
        assertEquals("1/3", text(activity, R.id.ai_training_learn_nav_progress));
        assertEquals("AI:怎么打招呼？|", chat(activity));

        speak(activity, "您好，欢迎光临", 900);
        TextView live = activity.findViewById(R.id.ai_training_learn_live_text);
        until(() -> "您好，欢迎光临".equals(live.getText().toString()));
        // The question audio was fetched from the stub server.
        assertTrue(server.getCalls().contains("/files/q.mp3"));
        confirm(activity);

        assertEquals("2/3", text(activity, R.id.ai_training_learn_nav_progress));
        assertEquals("AI:怎么打招呼？|我:您好，欢迎光临|AI:有什么优惠？|", chat(activity));
        // the attempt is open on the server until it is submitted
        JSONObject record = server.find("aiTrainingRecords", "air-3");
        assertEquals("p1", record.getString("practiceEid"));
        assertEquals(0, record.getIntValue("status"));
    }

    @Test
    public void submitsEveryAnswerAndTheServerScoresTheAttempt() throws Exception {
        server = TestServer.start(AiTrainingDetailActivityTest.DATA);
        AiTrainingLearnActivity activity = start("p1");
        speak(activity, "您好，欢迎光临", 900);
        confirm(activity);
        speak(activity, "会员打九折", 900);
        confirm(activity);

        // Menu item 1002 raises the submit confirmation, whose message counts answered questions:
        // 2 of 3 here.
        shadowOf(activity).clickMenuItem(1002);
        AlertDialog warn = dialog();
        assertEquals("已答 2/3 题，未答题目将按空答案提交，确认提交？", message(warn));
        warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes once the submit succeeds.
        until(activity::isFinishing);

        JSONObject record = server.find("aiTrainingRecords", "air-3");
        assertEquals(2, record.getIntValue("status"));
        // Two of the three 10-point questions were answered and the test expects a score of 20,
        // with the third question submitted as an empty answer.
        assertEquals(20f, record.getFloatValue("score"), 0.01f);
        assertEquals("", record.getJSONArray("ques").getJSONObject(2).getString("user_answer"));
        // the detail lists the new attempt
        AiTrainingDetailActivity detail = AiTrainingDetailActivityTest.open("p1");
        android.widget.LinearLayout records = detail.findViewById(R.id.ai_training_detail_records);
        // The new attempt joins r1 and r2, and as the newest it is the first row.
        TestServer.waitFor(() -> records.getChildCount() == 3);
        assertEquals("分数：20.0分", text(records.getChildAt(0), R.id.ai_training_record_score));
    }

    @Test
    public void anUnsubmittedAttemptResumesAtItsFirstUnansweredQuestion() throws Exception {
        server = TestServer.start(AiTrainingDetailActivityTest.DATA);
        // The open record must be on the server before the start tap so the screen resumes it; its
        // only answer is for q1.
        server.list("aiTrainingRecords").add(JSONObject.parseObject("{\"eid\":\"r9\",\"practiceEid\":\"p1\",\"status\":0,"
                + "\"ques\":[{\"eid\":\"q1\",\"user_answer\":\"您好\"}]}"));
        AiTrainingLearnActivity activity = start("p1");
        // Progress resumes at question 2, and the chat replays q1 with its saved answer.
        assertEquals("2/3", text(activity, R.id.ai_training_learn_nav_progress));
        assertEquals("AI:怎么打招呼？|我:您好|AI:有什么优惠？|", chat(activity));
    }

    @Test
    public void aTooShortOrEmptyAnswerMustBeRecordedAgain() throws Exception {
        server = TestServer.start(AiTrainingDetailActivityTest.DATA);
        // r9 is not on the server here; recording answers does not need it.
        AiTrainingLearnActivity activity = openAttempt("r9");
        TextView tip = activity.findViewById(R.id.ai_training_learn_mic_tip);

        // A 100 ms hold covers just two 50 ms steps, too short to be accepted even with text
        // heard.
        speak(activity, "您好", 100);
        until(() -> "请重新录音".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("说话时间太短或未识别到内容，请重试", tip.getText().toString());

        // Resetting toasts makes the next wait need a new toast instead of matching the one
        // already shown.
        ShadowToast.reset();
        // A long hold with empty recognized text is rejected the same way.
        speak(activity, "", 900);
        until(() -> "请重新录音".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ai_training_learn_submit).getVisibility());
        // Neither try advances the progress.
        assertEquals("1/2", text(activity, R.id.ai_training_learn_nav_progress));
    }

    @Test
    public void aRecognitionErrorAsksToTryAgain() throws Exception {
        server = TestServer.start(AiTrainingDetailActivityTest.DATA);
        AiTrainingLearnActivity activity = openAttempt("r9");
        // The property sets the error code the recognizer reports, and the toast quotes that code.
        System.setProperty("sparkchain.asr.error", "10118");
        speak(activity, "您好", 900);
        until(() -> "识别失败：10118".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("识别失败，请重试", text(activity, R.id.ai_training_learn_mic_tip));
        // After the error the mic is enabled again for another try.
        assertTrue(activity.findViewById(R.id.ai_training_learn_mic).isEnabled());
    }

    @Test
    public void aFailedSubmitCanBeRetriedAndBackWarnsNothingIsSubmitted() throws Exception {
        server = TestServer.start(AiTrainingDetailActivityTest.DATA);
        AiTrainingLearnActivity activity = openAttempt("r9");
        // With r9 not on the server, this submit fails.
        shadowOf(activity).clickMenuItem(1002);
        assertEquals("已答 0/2 题，未答题目将按空答案提交，确认提交？", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed submit leaves the screen open for a retry.
        assertFalse(activity.isFinishing());

        // the attempt now exists on the server: the retry goes through
        server.list("aiTrainingRecords").add(JSONObject.parseObject("{\"eid\":\"r9\",\"practiceEid\":\"p1\",\"status\":0}"));
        shadowOf(activity).clickMenuItem(1002);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(activity::isFinishing);
        assertEquals(2, server.find("aiTrainingRecords", "r9").getIntValue("status"));

        // r10 is never submitted; backing out asks for confirmation first.
        AiTrainingLearnActivity other = openAttempt("r10");
        other.onBackPressed();
        AlertDialog warn = dialog();
        assertEquals("退出后当前作答不会提交，请确认", message(warn));
        warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(other::isFinishing);
        // The two submit calls are r9's failed and retried submits, so leaving r10 sent none.
        assertEquals(2, server.getCalls().stream().filter(c -> c.endsWith("#submit")).count());
    }

    @Test
    public void aFailedSubmitMidPracticeLeavesTheMicToRecord() throws Exception {
        server = TestServer.start(AiTrainingDetailActivityTest.DATA);
        AiTrainingLearnActivity activity = openAttempt("r9");
        View mic = activity.findViewById(R.id.ai_training_learn_mic);
        // Waits for the question to finish playing so the failed submit happens in the middle of
        // the practice.
        until(mic::isEnabled);
        shadowOf(activity).clickMenuItem(1002);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the mic host is still visible, so recording can go on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ai_training_learn_mic_host).getVisibility());
    }
}
