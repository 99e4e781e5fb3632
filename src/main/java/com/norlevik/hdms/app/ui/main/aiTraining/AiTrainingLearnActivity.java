/*
 * Runs a spoken question-and-answer practice over a list of questions passed in the launching
 * Intent. For each question it downloads and plays the question audio, then lets the user hold the
 * mic. Recorder audio is written into an ASR session, and its partial results fill an editable
 * text box. On release the text enters a confirm step where it can be edited, re-recorded or
 * accepted. The int field state decides which actions respond, moving SPEAKING → IDLE → RECORDING
 * → RECOGNIZING → CONFIRM, then on to the next question or, after the last one, to a toolbar
 * submit that posts every answer as JSON. ASR callbacks and background download results are
 * re-posted to the main-looper handler before they touch state.
 */
package com.norlevik.hdms.app.ui.main.aiTraining;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.aiTraining.adapter.AiTrainingChatAdapter;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingChatMessage;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingQuestion;
import com.norlevik.hdms.app.ui.main.aiTraining.spark.AudioRecorderManager;
import com.norlevik.hdms.app.ui.main.aiTraining.spark.SparkChainManager;
import com.norlevik.hdms.app.ui.main.aiTraining.widget.AiTrainingMicProgressView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AI 陪练：课程内语音问答。
 */
public class AiTrainingLearnActivity extends BaseActivity {

    /**
     * Intent extra keys. The record eid and the question list are required: onCreate finishes the
     * screen if either is missing or the list is empty. The background value is a string passed to
     * the image loader.
     */
    public static final String Intent_AiTrainingLearnActivity_eid = "Intent_AiTrainingLearnActivity_eid";
    public static final String Intent_AiTrainingLearnActivity_recordEid = "Intent_AiTrainingLearnActivity_recordEid";
    public static final String Intent_AiTrainingLearnActivity_title = "Intent_AiTrainingLearnActivity_title";
    public static final String Intent_AiTrainingLearnActivity_background = "Intent_AiTrainingLearnActivity_background";
    public static final String Intent_AiTrainingLearnActivity_questions = "Intent_AiTrainingLearnActivity_questions";

    private static final String TAG = "AiTrainingLearn";
    private static final int REQ_AUDIO = 2001;
    /**
     * Limit on one hold of the mic. The progress runnable ends the recording once this much time
     * has elapsed, and the last WARN_RECORD_MS of it switch the mic to its warning look.
     */
    private static final long MAX_RECORD_MS = 59_000;
    private static final long WARN_RECORD_MS = 10_000;

    /**
     * Values of the state field. Touch, ASR, player and timer callbacks all check state first, so
     * a late callback from an earlier step does nothing once state has moved on.
     */
    private static final int STATE_SPEAKING = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_RECOGNIZING = 3;
    private static final int STATE_CONFIRM = 4;
    private static final int STATE_SUBMITTING = 5;

    private String practiceEid;
    private String recordEid;
    private String practiceTitle;
    /**
     * Questions are updated in place through setUserAnswer and setAnswered. The same list is
     * counted in onNavSubmit and serialised in finishPractice.
     */
    private List<AiTrainingQuestion> questions = new ArrayList<>();
    /**
     * Index of the question being asked. The chat shows questions 0 through this index, and the
     * toolbar shows it one-based.
     */
    private int currentIndex;
    private int state;

    private ListView chatListView;
    private LinearLayout bottomBar;
    private LinearLayout recordPanel;
    private View recordOverlay;
    private View confirmActions;
    private View waveView;
    private EditText liveTextLabel;
    private AiTrainingMicProgressView recordProgress;
    private View micHost;
    private Button rerecordButton;
    private Button submitButton;
    private ImageView micButton;
    private TextView micTipLabel;
    private TextView navTitleLabel;
    private TextView navProgressLabel;
    private MenuItem navSubmitItem;

    /**
     * Set by the touch listener before onMicDown or onMicUp runs. ASR callbacks and the permission
     * result read it to tell whether the user is still holding the mic.
     */
    private boolean micPressed;
    private long recordStartTime;
    private boolean recordWarnActive;
    /**
     * Text shown for the current answer, made of committedAnswerText plus the latest result of the
     * running segment.
     */
    private String currentAnswerText = "";
    /** 按住过程中已 VAD 切段识别过的文字 */
    private String committedAnswerText = "";
    /**
     * Gate for writing recorder frames into the ASR session. Every path clears it before stopping
     * a session and sets it only after start succeeds, so frames are not written between sessions.
     */
    private final AtomicBoolean asrWritable = new AtomicBoolean(false);

    private MediaPlayer questionPlayer;
    /**
     * Background thread of the current question-audio download. It is interrupted and dropped
     * whenever playback is stopped.
     */
    private Thread audioDownloadThread;
    /**
     * Most recently downloaded question audio file. The older file is deleted when a new download
     * replaces it, and this one is deleted in onDestroy.
     */
    private File questionAudioTempFile;

    private AiTrainingChatAdapter chatAdapter;
    private final List<AiTrainingChatMessage> chatItems = new ArrayList<>();

    /**
     * True once the last question is confirmed and the screen is only waiting for the toolbar
     * submit. While it is set the mic bar stays hidden.
     */
    private boolean waitingNavSubmit;
    private ASR mAsr;
    private boolean asrRunning;
    /**
     * Increased on every session start, and its string value is passed to ASR.start, so each
     * session gets its own context value.
     */
    private int asrSessionCount;
    private AudioRecorderManager audioRecorderManager;

    private android.view.ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Upward translation currently applied to the record overlay and bottom bar.
     * applyKeyboardAvoidance compares it with the new value to skip repeated updates.
     */
    private int keyboardLiftPx;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs every 50 ms while state is RECORDING. For example, at elapsed 49,500 ms the progress is
     * 49500/59000 ≈ 0.84 and 9,500 ms remain, which is at most 10,000, so the warning look turns
     * on. At 59,000 ms the runnable clears micPressed and calls onMicUp, so the timeout behaves
     * like a release.
     */
    private final Runnable recordProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_RECORDING) {
                return;
            }
            long elapsed = System.currentTimeMillis() - recordStartTime;
            // Clamped to the range 0–1, so an elapsed value past the limit still draws a full
            // ring.
            float progress = Math.min(1f, Math.max(0f, elapsed / (float) MAX_RECORD_MS));
            long remainMs = MAX_RECORD_MS - elapsed;
            if (recordProgress != null) {
                recordProgress.setProgressRatio(progress);
            }
            if (remainMs <= WARN_RECORD_MS) {
                // The background and warning flag switch only once per recording. The tip text and
                // colour are rewritten on every tick.
                if (!recordWarnActive) {
                    recordWarnActive = true;
                    if (recordProgress != null) {
                        recordProgress.setWarning(true);
                    }
                    if (micButton != null) {
                        micButton.setBackgroundResource(R.drawable.ai_training_mic_circle_bg_warn);
                    }
                }
                micTipLabel.setTextColor(0xFFFF6B63);
                micTipLabel.setText("即将自动结束，可松开");
            } else {
                micTipLabel.setTextColor(0xFFCCCCCC);
                micTipLabel.setText("松开结束录音");
            }
            // The stop check runs after drawing, so the final tick shows the full ring before the
            // recording ends.
            if (elapsed >= MAX_RECORD_MS) {
                micPressed = false;
                onMicUp();
                return;
            }
            handler.postDelayed(this, 50);
        }
    };

    /** 语音识别回调（同一段录音内会多次回调，勿当作最终段重启 ASR） */
    private final AsrCallbacks asrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult result, Object usrContext) {
            if (result == null) {
                return;
            }
            int status = result.getStatus();
            String text = result.getBestMatchText();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != STATE_RECORDING && state != STATE_RECOGNIZING) {
                        return;
                    }
                    // Each result replaces the uncommitted tail instead of appending to it. With
                    // committed "A", the results "b" and then "bc" display "Ab" and then "Abc".
                    if (!TextUtils.isEmpty(text)) {
                        String seg = text.trim();
                        currentAnswerText = TextUtils.isEmpty(committedAnswerText)
                                ? seg
                                : committedAnswerText + seg;
                        liveTextLabel.setText(currentAnswerText);
                    }
                    // Only status 2 moves the flow forward. Any other status just refreshes the
                    // text.
                    if (status != 2) {
                        return;
                    }
                    // 录音中引擎 VAD 自动切段：提交本段并继续 start，不中断长按
                    if (state == STATE_RECORDING && micPressed) {
                        commitSegmentAndContinueAsr(text);
                        return;
                    }
                    // 已松手后的最终结果：进入确认
                    if (state == STATE_RECOGNIZING || state == STATE_RECORDING) {
                        enterConfirm();
                    }
                }
            });
        }

        @Override
        public void onError(ASR.ASRError error, Object usrContext) {
            int code = error != null ? error.getCode() : -1;
            Log.e(TAG, "ASR error code=" + code + " msg=" + (error != null ? error.getErrMsg() : "unknown"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 出错时若仍按住，则重启会话继续同一段录音
                    if (state == STATE_RECORDING && micPressed) {
                        asrRunning = false;
                        asrWritable.set(false);
                        startAsrSessionOnly();
                        return;
                    }
                    // Once the mic is released, the session is cancelled. Any text already
                    // recognised still goes to confirm, so an error at the end does not lose the
                    // answer.
                    stopAsrInternal(true);
                    if (!TextUtils.isEmpty(currentAnswerText)) {
                        enterConfirm();
                        return;
                    }
                    // With no text at all, the user returns to idle with a retry hint.
                    state = STATE_IDLE;
                    updateRecordPanelVisible(false);
                    updateMicAppearance(false);
                    micTipLabel.setText("识别失败，请重试");
                    ToastUtil.showShortToast("识别失败：" + code);
                }
            });
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.ai_training_learn_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before setupMicButton and setupKeyboardAvoidance, because both use the
        // bound views. The ASR engine and instance are created before the input check, so
        // onDestroy still has them to stop even if the screen finishes early.
        super.onCreate(savedInstanceState);

        practiceEid = getIntent().getStringExtra(Intent_AiTrainingLearnActivity_eid);
        recordEid = getIntent().getStringExtra(Intent_AiTrainingLearnActivity_recordEid);
        practiceTitle = getIntent().getStringExtra(Intent_AiTrainingLearnActivity_title);
        Serializable serializable = getIntent().getSerializableExtra(Intent_AiTrainingLearnActivity_questions);
        // Only an ArrayList extra replaces the empty default list. Any other value leaves the list
        // empty, and the check below finishes the screen.
        if (serializable instanceof ArrayList) {
            questions = (List<AiTrainingQuestion>) serializable;
        }

        Toolbar toolbar = findViewById(R.id.cobo_toolbar);
        setupNavigationTitleView(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.icon_v3_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }

        bindViews();
        setupMicButton();
        setupKeyboardAvoidance();
        SparkChainManager.ensureInit(this);
        initAsr();

        if (questions == null || questions.isEmpty() || TextUtils.isEmpty(recordEid)) {
            ToastUtil.showShortToast("题目加载失败");
            finish();
            return;
        }

        // Resumes at the first unanswered question, so answers carried in on the questions are
        // kept and shown in the chat.
        locateFirstUnanswered();
        showCurrentQuestion();
    }

    /**
     * Hides the toolbar's default title view and inflates a custom view with a title and progress
     * label. Progress shows "0/0" until updateNavProgress runs.
     */
    private void setupNavigationTitleView(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        TextView legacyTitle = toolbar.findViewById(R.id.cobo_toolbar_title);
        if (legacyTitle != null) {
            legacyTitle.setVisibility(View.GONE);
        }
        View titleView = LayoutInflater.from(this).inflate(R.layout.ai_training_learn_nav_title, toolbar, false);
        navTitleLabel = titleView.findViewById(R.id.ai_training_learn_nav_title);
        navProgressLabel = titleView.findViewById(R.id.ai_training_learn_nav_progress);
        String title = !TextUtils.isEmpty(practiceTitle) ? practiceTitle : "AI陪练";
        navTitleLabel.setText(title);
        navProgressLabel.setText("0/0");
        toolbar.addView(titleView, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1002 is matched again in onOptionsItemSelected. The custom action view handles
        // its own clicks, so both paths call onNavSubmit.
        navSubmitItem = menu.add(0, 1002, 0, "提交");
        navSubmitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        TextView actionView = new TextView(this);
        actionView.setText("提交");
        actionView.setTextColor(0xFF222222);
        actionView.setTextSize(16);
        actionView.setPadding(dp(12), dp(8), dp(16), dp(8));
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavSubmit();
            }
        });
        navSubmitItem.setActionView(actionView);
        navSubmitItem.setEnabled(true);
        // The menu may be created after onCreate has already shown the first question, so progress
        // is refreshed here as well.
        updateNavProgress();
        return true;
    }

    /**
     * Converts dp to pixels with the display density. At density 2.75, dp(160) = round(440.0) =
     * 440.
     */
    private int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1002) {
            onNavSubmit();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {
        // The background image is loaded only when both the view and a non-empty URL extra exist.
        ImageView bgView = (ImageView) findViewById(R.id.ai_training_learn_bg);
        String bg = getIntent().getStringExtra(Intent_AiTrainingLearnActivity_background);
        if (bgView != null && !TextUtils.isEmpty(bg)) {
            ImageLoaderUtil.sx_displayImage(bg, bgView);
        }

        chatListView = (ListView) findViewById(R.id.ai_training_learn_chat_list);
        bottomBar = (LinearLayout) findViewById(R.id.ai_training_learn_bottom);
        recordOverlay = findViewById(R.id.ai_training_learn_record_overlay);
        recordPanel = (LinearLayout) findViewById(R.id.ai_training_learn_record_panel);
        confirmActions = findViewById(R.id.ai_training_learn_confirm_actions);
        waveView = findViewById(R.id.ai_training_learn_wave);
        liveTextLabel = (EditText) findViewById(R.id.ai_training_learn_live_text);
        recordProgress = (AiTrainingMicProgressView) findViewById(R.id.ai_training_learn_record_progress);
        micHost = findViewById(R.id.ai_training_learn_mic_host);
        rerecordButton = (Button) findViewById(R.id.ai_training_learn_rerecord);
        submitButton = (Button) findViewById(R.id.ai_training_learn_submit);
        micButton = (ImageView) findViewById(R.id.ai_training_learn_mic);
        micTipLabel = (TextView) findViewById(R.id.ai_training_learn_mic_tip);

        setLiveTextEditable(false);
        updateMicAppearance(false);

        chatAdapter = new AiTrainingChatAdapter(this);
        chatListView.setAdapter(chatAdapter);

        // Runs once now and then after every layout pass of the bottom bar, so the list inset
        // follows the bar's real height.
        syncChatListBottomInset();
        if (bottomBar != null) {
            bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    syncChatListBottomInset();
                }
            });
        }

        rerecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRerecord();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitQuestion();
            }
        });

        if (liveTextLabel != null) {
            liveTextLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus means editing has ended, so any keyboard lift is undone.
                    if (!hasFocus) {
                        resetKeyboardAvoidance();
                    }
                }
            });
        }
    }

    /** 让聊天列表底部留白，避免最新消息被固定底栏挡住 */
    private void syncChatListBottomInset() {
        if (chatListView == null || bottomBar == null) {
            return;
        }
        int height = bottomBar.getHeight();
        if (height <= 0) {
            height = dp(160);
        }
        // Padding changes only when the value differs. setPadding asks for another layout, which
        // fires this listener again, and this check stops that from repeating.
        if (chatListView.getPaddingBottom() != height) {
            chatListView.setPadding(
                    chatListView.getPaddingLeft(),
                    chatListView.getPaddingTop(),
                    chatListView.getPaddingRight(),
                    height);
        }
    }

    /** 编辑 ASR 文本时，把录音面板和底栏抬到键盘上方 */
    private void setupKeyboardAvoidance() {
        // Listens on the content root for every layout change, which includes the soft keyboard
        // opening or closing. The listener is kept so onDestroy can remove it.
        final View root = findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        keyboardLayoutListener = new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyKeyboardAvoidance(root);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Keyboard height is the root view height minus the bottom of the visible frame. With a height
     * of 2400 and a visible bottom of 1500, the keyboard is 900 px, which exceeds 360 (15%). The
     * lift is then min(450, dp(160)), which is 440 at density 2.75.
     */
    private void applyKeyboardAvoidance(View root) {
        if (bottomBar == null || recordOverlay == null || liveTextLabel == null) {
            return;
        }
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int screenHeight = root.getRootView().getHeight();
        int keyboardHeight = Math.max(0, screenHeight - rect.bottom);
        // Lifting applies only while the answer text is focused, the overlay is shown and the
        // state is CONFIRM.
        boolean editingText = liveTextLabel.isFocused()
                && recordOverlay.getVisibility() == View.VISIBLE
                && state == STATE_CONFIRM;
        int lift = 0;
        if (editingText && keyboardHeight > screenHeight * 0.15f) {
            lift = Math.min(keyboardHeight / 2, dp(160));
            setMicBarVisible(false);
        } else if ((keyboardLiftPx > 0 || (micHost != null && micHost.getVisibility() != View.VISIBLE))
                && state != STATE_RECORDING) {
            updateMicBarVisibility();
        }
        if (lift == keyboardLiftPx) {
            return;
        }
        keyboardLiftPx = lift;
        if (recordOverlay != null) {
            recordOverlay.setTranslationY(-lift);
        }
        bottomBar.setTranslationY(-lift);
    }

    /**
     * Clears the lift on both views and re-derives mic bar visibility from the current state.
     */
    private void resetKeyboardAvoidance() {
        keyboardLiftPx = 0;
        if (bottomBar != null) {
            bottomBar.setTranslationY(0);
        }
        if (recordOverlay != null) {
            recordOverlay.setTranslationY(0);
        }
        updateMicBarVisibility();
    }

    private void setupMicButton() {
        micButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the following UP and CANCEL events coming
                // to this listener. CANCEL is handled like a release, so a stolen gesture still
                // ends the recording.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        micPressed = true;
                        onMicDown();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        micPressed = false;
                        onMicUp();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * When editing is turned off, the keyboard is also hidden, focus is cleared and any lift is
     * undone, so the next recording starts from the normal layout.
     */
    private void setLiveTextEditable(boolean editable) {
        if (liveTextLabel == null) {
            return;
        }
        liveTextLabel.setFocusable(editable);
        liveTextLabel.setFocusableInTouchMode(editable);
        liveTextLabel.setCursorVisible(editable);
        liveTextLabel.setLongClickable(editable);
        if (!editable) {
            hideKeyboard();
            liveTextLabel.clearFocus();
            resetKeyboardAvoidance();
        }
    }

    /**
     * Falls back to the answer box when nothing has focus, because hideSoftInputFromWindow needs a
     * window token.
     */
    private void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            focus = liveTextLabel;
        }
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Both branches reset the warning flag and the ring, so each recording starts drawing from
     * empty.
     */
    private void setRecordProgressVisible(boolean visible) {
        if (recordProgress == null) {
            return;
        }
        if (visible) {
            recordWarnActive = false;
            recordProgress.reset();
            recordProgress.setVisibility(View.VISIBLE);
        } else {
            recordWarnActive = false;
            recordProgress.reset();
            recordProgress.setVisibility(View.GONE);
        }
    }

    private String liveTextValue() {
        if (liveTextLabel == null || liveTextLabel.getText() == null) {
            return "";
        }
        return liveTextLabel.getText().toString().trim();
    }

    private void updateMicAppearance(boolean recording) {
        if (micButton == null) {
            return;
        }
        micButton.setBackgroundResource(recording
                ? R.drawable.ai_training_mic_circle_bg_recording
                : R.drawable.ai_training_mic_circle_bg);
        // Icon and tint are set again on every call. Only the background changes between recording
        // and not recording.
        micButton.setImageResource(R.drawable.icon_v4_record_audio);
        micButton.setColorFilter(Color.WHITE);
    }

    /**
     * The mic bar stays hidden while a question plays, while answers are being submitted, and
     * after the last answer is confirmed.
     */
    private void updateMicBarVisibility() {
        boolean show = !waitingNavSubmit
                && state != STATE_SPEAKING
                && state != STATE_SUBMITTING;
        setMicBarVisible(show);
    }

    /** 显示或隐藏底栏，并重置透明度 */
    private void setMicBarVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        if (bottomBar != null) {
            bottomBar.setVisibility(vis);
        }
        if (micHost != null) {
            micHost.setVisibility(vis);
            micHost.setAlpha(1f);
        }
        if (micTipLabel != null) {
            micTipLabel.setVisibility(vis);
            micTipLabel.setAlpha(1f);
        }
    }

    private void updateNavProgress() {
        int total = questions != null ? questions.size() : 0;
        // With three questions before the current one, currentIndex is 2, and with five questions
        // the label reads "3/5". An empty list reads "0/0".
        int current = total > 0 ? currentIndex + 1 : 0;
        if (navTitleLabel != null) {
            String title = !TextUtils.isEmpty(practiceTitle) ? practiceTitle : "AI陪练";
            navTitleLabel.setText(title);
        }
        if (navProgressLabel != null) {
            navProgressLabel.setText(current + "/" + total);
        }
    }

    /** 重建聊天气泡：截至当前题的题目，以及已作答题目的用户回答 */
    private void rebuildChatItems() {
        chatItems.clear();
        if (questions == null) {
            return;
        }
        for (int i = 0; i < questions.size() && i <= currentIndex; i++) {
            AiTrainingQuestion q = questions.get(i);
            chatItems.add(new AiTrainingChatMessage(0, q.getQuestion()));
            if (i < currentIndex) {
                String answer = !TextUtils.isEmpty(q.getUserAnswer()) ? q.getUserAnswer() : "（未作答）";
                chatItems.add(new AiTrainingChatMessage(1, answer));
            } else if (q.isAnswered() && !TextUtils.isEmpty(q.getUserAnswer())) {
                chatItems.add(new AiTrainingChatMessage(1, q.getUserAnswer()));
            }
        }
        chatAdapter.replaceAll(chatItems);
        scrollChatToBottom();
    }

    private void scrollChatToBottom() {
        if (chatListView == null || chatAdapter == null) {
            return;
        }
        // Selection is posted so it runs after the list has taken the new adapter data.
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                int count = chatAdapter.getCount();
                if (count > 0) {
                    chatListView.setSelection(count - 1);
                }
            }
        });
    }

    private void updateRecordPanelVisible(boolean visible) {
        if (recordOverlay != null) {
            recordOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Hiding also hides the confirm buttons and undoes the keyboard lift. Showing leaves the
        // confirm buttons alone, so each caller sets them itself.
        if (!visible) {
            if (confirmActions != null) {
                confirmActions.setVisibility(View.GONE);
            }
            resetKeyboardAvoidance();
        }
    }

    /**
     * The first question that is neither flagged answered nor holds answer text. If every question
     * is answered, the index stays on the last one.
     */
    private void locateFirstUnanswered() {
        if (questions == null) {
            return;
        }
        for (int i = 0; i < questions.size(); i++) {
            AiTrainingQuestion q = questions.get(i);
            if (!q.isAnswered() && TextUtils.isEmpty(q.getUserAnswer())) {
                currentIndex = i;
                return;
            }
        }
        currentIndex = Math.max(0, questions.size() - 1);
    }

    /**
     * Returns null for an index past the end. showCurrentQuestion treats that as the end of the
     * practice.
     */
    private AiTrainingQuestion currentQuestion() {
        if (questions == null || currentIndex < 0 || currentIndex >= questions.size()) {
            return null;
        }
        return questions.get(currentIndex);
    }

    private void showCurrentQuestion() {
        final AiTrainingQuestion q = currentQuestion();
        if (q == null) {
            // Submits straight away, without the confirm dialog that onNavSubmit shows.
            finishPractice();
            return;
        }

        // Recording and audio from the previous question stop first, so their late callbacks find
        // the state already changed.
        stopAsrInternal(true);
        stopQuestionAudio();
        updateNavProgress();

        currentAnswerText = "";
        updateRecordPanelVisible(false);
        rerecordButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        // The mic stays disabled until enterIdle runs after playback ends or fails.
        micButton.setEnabled(false);
        updateMicAppearance(false);
        waitingNavSubmit = false;
        setLiveTextEditable(false);

        state = STATE_SPEAKING;
        updateMicBarVisibility();
        rebuildChatItems();
        // Playback starts after a 150 ms delay. It is skipped if state has left SPEAKING by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_SPEAKING) {
                    return;
                }
                playQuestionAudio(q.getUrl());
            }
        }, 150);
    }

    /**
     * The file is downloaded on a background thread and played on the main thread. Each failure
     * path returns to idle only while still SPEAKING, so a missing or broken audio file still lets
     * the user answer.
     */
    private void playQuestionAudio(String audioUrl) {
        stopQuestionAudio();
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtil.showShortToast("题目音频为空");
            enterIdle();
            return;
        }
        final String fullUrl = resolveUrl(audioUrl);
        audioDownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File playFile = downloadToCache(fullUrl);
                    // Only the newest download is kept. The file it replaces is deleted as soon as
                    // the new one is ready.
                    File previousTempFile = questionAudioTempFile;
                    questionAudioTempFile = playFile;
                    if (previousTempFile != null) {
                        previousTempFile.delete();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Interrupting the thread does not stop a running download. This check
                            // is what discards audio that arrives after the question changed or
                            // recording began.
                            if (state != STATE_SPEAKING) {
                                return;
                            }
                            try {
                                questionPlayer = new MediaPlayer();
                                questionPlayer.setDataSource(playFile.getAbsolutePath());
                                questionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (state == STATE_SPEAKING) {
                                            enterIdle();
                                        }
                                    }
                                });
                                questionPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        if (state == STATE_SPEAKING) {
                                            enterIdle();
                                        }
                                        return true;
                                    }
                                });
                                // prepare runs synchronously on the local file, so it blocks the
                                // main thread only briefly and any error falls into the catch
                                // below.
                                questionPlayer.prepare();
                                questionPlayer.start();
                            } catch (Exception e) {
                                Log.e(TAG, "play audio failed", e);
                                if (state == STATE_SPEAKING) {
                                    ToastUtil.showShortToast("题目音频播放失败");
                                    enterIdle();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "download audio failed: " + fullUrl, e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (state == STATE_SPEAKING) {
                                ToastUtil.showShortToast("题目音频加载失败");
                                enterIdle();
                            }
                        }
                    });
                }
            }
        });
        audioDownloadThread.start();
    }

    /**
     * URLs without a protocol ("//host/a.mp3") get https:. Bare paths, with or without a leading
     * slash, get the fixed media host prefix with exactly one slash between the host and the path.
     * Full http or https URLs pass through unchanged.
     */
    private String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fullUrl = url;
        if (fullUrl.startsWith("//")) {
            fullUrl = "https:" + fullUrl;
        } else if (!fullUrl.startsWith("http://") && !fullUrl.startsWith("https://")) {
            if (!fullUrl.startsWith("/")) {
                fullUrl = "https://media.example/" + fullUrl;
            } else {
                fullUrl = "https://media.example" + fullUrl;
            }
        }
        return fullUrl;
    }

    /**
     * Connects with 15 s connect and 30 s read timeouts and follows redirects. A status of 400 or
     * above throws before any file is created. The body is copied in 8 KB chunks into a new temp
     * file in the cache subfolder, and the connection is closed in finally.
     */
    private File downloadToCache(String fileUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("User-Agent", "ELAFS-Android");
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IllegalStateException("HTTP " + code);
        }
        File cacheDir = new File(getCacheDir(), "ai_training_audio");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File tempFile = File.createTempFile("qst", ".mp3", cacheDir);
        try (InputStream in = connection.getInputStream();
             FileOutputStream out = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[8192];
            int len;
            // Reading continues until read returns -1. A zero-length read just writes nothing.
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            connection.disconnect();
        }
        return tempFile;
    }

    /**
     * Safe to call repeatedly. The player is stopped and then released, with each step's
     * exceptions ignored, so a player in a bad state is still released and its reference cleared.
     */
    private void stopQuestionAudio() {
        if (audioDownloadThread != null) {
            audioDownloadThread.interrupt();
            audioDownloadThread = null;
        }
        if (questionPlayer != null) {
            try {
                questionPlayer.stop();
            } catch (Exception ignored) {
            }
            try {
                questionPlayer.release();
            } catch (Exception ignored) {
            }
            questionPlayer = null;
        }
    }

    /**
     * Enables the mic and puts the idle hint back, and hides the record panel and progress ring.
     */
    private void enterIdle() {
        state = STATE_IDLE;
        micButton.setEnabled(true);
        updateMicAppearance(false);
        setRecordProgressVisible(false);
        updateRecordPanelVisible(false);
        micTipLabel.setTextColor(0xEEFFFFFF);
        micTipLabel.setText("请按住录音按钮，开始录音");
        setLiveTextEditable(false);
        updateMicBarVisibility();
    }

    /**
     * One ASR instance is reused for every session on this screen, and its callbacks are
     * registered only when it is created.
     */
    private void initAsr() {
        if (mAsr == null) {
            mAsr = new ASR();
            mAsr.registerCallbacks(asrCallbacks);
        }
    }

    private void onMicDown() {
        // Recording can start from idle or from confirm. Starting from confirm throws away the
        // text being confirmed.
        if (state != STATE_IDLE && state != STATE_CONFIRM) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, recording waits for onRequestPermissionsResult, which starts
            // it only if the mic is still held.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQ_AUDIO);
            return;
        }
        startRecording();
    }

    private void onMicUp() {
        // Only a running recording can be released, so the touch UP that follows a rejected DOWN
        // does nothing.
        if (state != STATE_RECORDING) {
            return;
        }
        state = STATE_RECOGNIZING;
        updateMicAppearance(false);
        setRecordProgressVisible(false);
        micTipLabel.setTextColor(0xEEFFFFFF);
        micTipLabel.setText("识别中…");
        liveTextLabel.setText(!TextUtils.isEmpty(currentAnswerText) ? currentAnswerText : "识别中…");

        handler.removeCallbacks(recordProgressRunnable);
        // stop(false) is used rather than a cancel, so the engine can still deliver a final
        // result. The 2.5 s timer moves to confirm anyway if no final result arrives.
        stopAsrInternal(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_RECOGNIZING) {
                    enterConfirm();
                }
            }
        }, 2500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, matching the single permission requested in
        // onMicDown.
        if (requestCode == REQ_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (micPressed) {
                    startRecording();
                }
            } else {
                ToastUtil.showShortToast("请在设置中开启麦克风权限");
            }
        }
    }

    private void startRecording() {
        // Stops question audio and any earlier session first, so no old recorder or ASR session
        // stays attached.
        stopQuestionAudio();
        stopAsrInternal(true);

        currentAnswerText = "";
        committedAnswerText = "";
        int ret = SparkChainManager.ensureInit(this);
        // A non-zero init result is accepted if the engine reports itself initialised already.
        if (ret != 0 && !SparkChainManager.isInited()) {
            ToastUtil.showShortToast("语音引擎初始化失败:" + ret);
            return;
        }
        // The ASR session starts before the recorder, so the first recorded frames already have a
        // session to go to.
        if (!startAsrSessionOnly()) {
            enterIdle();
            return;
        }

        audioRecorderManager = AudioRecorderManager.getInstance();
        audioRecorderManager.registerCallBack(new AudioRecorderManager.AudioDataCallback() {
            @Override
            public void onAudioData(byte[] audioData, int length) {
                // Frames are dropped while the gate is closed, such as between segment sessions. A
                // failed write closes the gate until the next session start opens it again.
                if (!asrWritable.get() || mAsr == null || audioData == null || length <= 0) {
                    return;
                }
                int writeRet = mAsr.write(audioData);
                if (writeRet != 0) {
                    asrWritable.set(false);
                }
            }
        });
        audioRecorderManager.startRecord();

        // recordStartTime drives the progress ring and the 800 ms minimum check in enterConfirm.
        state = STATE_RECORDING;
        recordStartTime = System.currentTimeMillis();
        recordWarnActive = false;
        updateRecordPanelVisible(true);
        if (confirmActions != null) {
            confirmActions.setVisibility(View.GONE);
        }
        if (waveView != null) {
            waveView.setVisibility(View.VISIBLE);
        }
        rerecordButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        setLiveTextEditable(false);
        liveTextLabel.setText("正在聆听…");
        micTipLabel.setTextColor(0xEEFFFFFF);
        micTipLabel.setText("松开结束录音");
        updateMicAppearance(true);
        setRecordProgressVisible(true);
        // Callbacks are removed before posting, so only one progress loop runs.
        handler.removeCallbacks(recordProgressRunnable);
        handler.post(recordProgressRunnable);
    }

    /**
     * 启动(或重启)一次语音识别会话，不重新开录音。
     * 用于按住过程中识别会话结束后续接。
     */
    private boolean startAsrSessionOnly() {
        // Session setup errors are only logged, and start is still attempted. The end-of-speech
        // timeout matches MAX_RECORD_MS. Start failures toast only outside recording, so a failed
        // restart mid-hold stays silent and returns false.
        initAsr();
        if (mAsr == null) {
            return false;
        }
        try {
            mAsr.language("zh_cn");
            mAsr.domain("iat");
            mAsr.accent("mandarin");
            mAsr.dwa("wpgs");
            mAsr.vadEos(59000);
        } catch (Exception e) {
            Log.e(TAG, "configure ASR failed", e);
        }
        asrSessionCount++;
        int ret = mAsr.start(String.valueOf(asrSessionCount));
        if (ret != 0) {
            Log.e(TAG, "ASR start failed ret=" + ret);
            asrRunning = false;
            asrWritable.set(false);
            if (state != STATE_RECORDING) {
                ToastUtil.showShortToast("录音启动失败:" + ret);
            }
            return false;
        }
        asrRunning = true;
        asrWritable.set(true);
        return true;
    }

    /**
     * VAD 切段识别完成时调用：保留本段文字，继续同一按住会话识别。
     */
    private void commitSegmentAndContinueAsr(String segmentText) {
        // Joins the finished segment onto the committed text. With committed "你好" and segment
        // "世界", both fields become "你好世界".
        if (!TextUtils.isEmpty(segmentText)) {
            String seg = segmentText.trim();
            if (!TextUtils.isEmpty(seg)) {
                if (!TextUtils.isEmpty(committedAnswerText)) {
                    seg = committedAnswerText + seg;
                }
                committedAnswerText = seg;
                currentAnswerText = seg;
                liveTextLabel.setText(currentAnswerText);
            }
        }
        // The gate is closed before stop, so recorder frames stop going into the finishing
        // session.
        asrWritable.set(false);
        if (asrRunning && mAsr != null) {
            try {
                mAsr.stop(false);
            } catch (Exception ignored) {
            }
        }
        asrRunning = false;
        if (micPressed && state == STATE_RECORDING) {
            // The restart is posted, so it runs after the current callback has returned. It checks
            // the hold and state again because the user may have let go in between.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micPressed && state == STATE_RECORDING) {
                        startAsrSessionOnly();
                    }
                }
            });
        }
    }

    /**
     * With cancel set, pending results are discarded. Only onMicUp passes false. The recorder
     * singleton is stopped and its reference dropped each time, and startRecording takes it again.
     */
    private void stopAsrInternal(boolean cancel) {
        handler.removeCallbacks(recordProgressRunnable);
        asrWritable.set(false);
        if (audioRecorderManager != null) {
            try {
                audioRecorderManager.stopRecord();
            } catch (Exception ignored) {
            }
            audioRecorderManager = null;
        }
        if (asrRunning && mAsr != null) {
            try {
                mAsr.stop(cancel);
            } catch (Exception ignored) {
            }
        }
        asrRunning = false;
    }

    private void enterConfirm() {
        handler.removeCallbacks(recordProgressRunnable);
        updateMicAppearance(false);
        setRecordProgressVisible(false);
        // Duration counts from the press, so it includes the recognition wait. A recording under
        // 800 ms or with no text goes back to idle. For example, a 500 ms tap with no text shows
        // the retry hint.
        long duration = System.currentTimeMillis() - recordStartTime;
        if (duration < 800 || TextUtils.isEmpty(currentAnswerText)) {
            state = STATE_IDLE;
            updateRecordPanelVisible(false);
            micTipLabel.setTextColor(0xEEFFFFFF);
            micTipLabel.setText("说话时间太短或未识别到内容，请重试");
            currentAnswerText = "";
            liveTextLabel.setText("");
            setLiveTextEditable(false);
            updateRecordPanelVisible(false);
            rebuildChatItems();
            ToastUtil.showShortToast("请重新录音");
            return;
        }

        // Confirm shows the text as editable with re-record and accept buttons, and hides the
        // wave.
        state = STATE_CONFIRM;
        updateRecordPanelVisible(true);
        if (confirmActions != null) {
            confirmActions.setVisibility(View.VISIBLE);
        }
        if (waveView != null) {
            waveView.setVisibility(View.GONE);
        }
        rerecordButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
        liveTextLabel.setText(currentAnswerText);
        setLiveTextEditable(true);
        micTipLabel.setTextColor(0xEEFFFFFF);
        micTipLabel.setText("可编辑文字，或重录/确定");
        if (navSubmitItem != null) {
            navSubmitItem.setEnabled(true);
        }
    }

    /**
     * Drops both text fields and goes back to idle on the same question. waitingNavSubmit is
     * cleared, so the mic bar shows again.
     */
    private void onRerecord() {
        stopAsrInternal(true);
        currentAnswerText = "";
        committedAnswerText = "";
        updateRecordPanelVisible(false);
        state = STATE_IDLE;
        updateMicAppearance(false);
        micTipLabel.setText("请按住录音按钮，开始录音");
        micTipLabel.setTextColor(0xEEFFFFFF);
        setLiveTextEditable(false);
        setRecordProgressVisible(false);
        waitingNavSubmit = false;
        updateMicBarVisibility();
        rebuildChatItems();
    }

    /**
     * The edited box text is saved, not currentAnswerText, so edits made during confirm are kept.
     * Confirming the last question waits for the toolbar submit instead of moving on.
     */
    private void onSubmitQuestion() {
        if (state != STATE_CONFIRM) {
            ToastUtil.showShortToast("请先完成录音后再确定");
            return;
        }
        String text = liveTextValue();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShortToast("回答不能为空");
            return;
        }
        currentAnswerText = text;
        hideKeyboard();

        AiTrainingQuestion q = currentQuestion();
        if (q == null) {
            return;
        }
        q.setUserAnswer(text);
        q.setAnswered(true);

        // The index is checked against the last position, so confirming question 5 of 5 (index 4)
        // never moves past the end.
        if (currentIndex >= questions.size() - 1) {
            enterAllAnsweredPendingSubmit();
            return;
        }
        currentIndex++;
        showCurrentQuestion();
    }

    /** 最后一题已确认：只展示聊天记录，等待顶部「提交」 */
    private void enterAllAnsweredPendingSubmit() {
        // State is set to IDLE, but the mic is disabled and waitingNavSubmit hides the mic bar, so
        // no new recording can start from this point.
        AiTrainingQuestion last = currentQuestion();
        state = STATE_IDLE;
        updateRecordPanelVisible(false);
        rerecordButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        setLiveTextEditable(false);
        micButton.setEnabled(false);
        currentAnswerText = last != null && !TextUtils.isEmpty(last.getUserAnswer())
                ? last.getUserAnswer()
                : "";
        updateMicAppearance(false);
        setRecordProgressVisible(false);
        waitingNavSubmit = true;
        updateMicBarVisibility();
        if (navSubmitItem != null) {
            navSubmitItem.setEnabled(true);
        }
        rebuildChatItems();
        ToastUtil.showShortToast("本题已确认，请点击右上角提交");
    }

    /**
     * Works from any state except SUBMITTING, which stops a second submit while one is running. In
     * CONFIRM, the edited text is saved to the current question first, even though it was not
     * accepted yet.
     */
    private void onNavSubmit() {
        if (state == STATE_SUBMITTING) {
            return;
        }
        if (state == STATE_CONFIRM) {
            String text = liveTextValue();
            if (!TextUtils.isEmpty(text)) {
                currentAnswerText = text;
                AiTrainingQuestion q = currentQuestion();
                if (q != null) {
                    q.setUserAnswer(text);
                    q.setAnswered(true);
                }
            }
        }
        hideKeyboard();
        int answered = 0;
        for (AiTrainingQuestion q : questions) {
            // A question counts as answered if it is flagged or holds text. With three of five
            // counted, the dialog reports "3/5" and warns that the rest are sent empty.
            if (q.isAnswered() || !TextUtils.isEmpty(q.getUserAnswer())) {
                answered++;
            }
        }
        String message;
        if (answered < questions.size()) {
            message = "已答 " + answered + "/" + questions.size() + " 题，未答题目将按空答案提交，确认提交？";
        } else {
            message = "确认提交本次陪练？";
        }
        new AlertDialog.Builder(this)
                .setTitle("提交陪练")
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Audio and recording stop before submission, so nothing changes state
                        // while the request is pending.
                        stopQuestionAudio();
                        stopAsrInternal(true);
                        finishPractice();
                    }
                })
                .show();
    }

    /**
     * Sends every question in list order as {question_eid, answer}, with "" in place of a null eid
     * or answer. For two questions this gives a JSON array of two objects.
     */
    private void finishPractice() {
        state = STATE_SUBMITTING;
        updateMicBarVisibility();

        startProgressDialog("提交中", false);

        List<JSONObject> answerList = new ArrayList<>();
        for (AiTrainingQuestion q : questions) {
            JSONObject item = new JSONObject();
            item.put("question_eid", q.getEid() != null ? q.getEid() : "");
            item.put("answer", q.getUserAnswer() != null ? q.getUserAnswer() : "");
            answerList.add(item);
        }
        String answerJson = JSON.toJSONString(answerList);

        ApiManager.getInstance().submitAiTrainingAnswers(recordEid, answerJson, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    // On success the screen waits 1.2 s and then closes the progress dialog and
                    // finishes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            finish();
                        }
                    }, 1200);
                } else {
                    dismissProgressDialog();
                    // After a failure, state returns to CONFIRM, which takes it out of SUBMITTING
                    // so the toolbar submit can be used again.
                    state = STATE_CONFIRM;
                    updateMicBarVisibility();
                    ToastUtil.showShortToast("提交失败，请重试");
                }
            }
        });
    }

    /**
     * Quitting drops all answers without submitting. Audio and recording stop before finish.
     */
    private void onClose() {
        new AlertDialog.Builder(this)
                .setTitle("确认退出？")
                .setMessage("退出后当前作答不会提交，请确认")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopQuestionAudio();
                        stopAsrInternal(true);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same quit dialog instead of closing right away.
        onClose();
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener is removed before teardown so it cannot run against a destroyed
        // screen.
        View root = findViewById(android.R.id.content);
        if (root != null && keyboardLayoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        resetKeyboardAvoidance();
        stopQuestionAudio();
        stopAsrInternal(true);
        handler.removeCallbacks(recordProgressRunnable);
        setRecordProgressVisible(false);
        // Removes every pending handler task, including the 150 ms playback start, the 2.5 s
        // confirm fallback and the 1.2 s finish, so none run after destroy.
        handler.removeCallbacksAndMessages(null);
        if (questionAudioTempFile != null) {
            questionAudioTempFile.delete();
        }
        super.onDestroy();
    }
}
