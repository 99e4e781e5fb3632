/*
 * Extends the JZVideo standard player with its own layout, a playback speed picker, a learner
 * watermark or label, a scrolling tips marquee and pinch zoom on the video surface. init reads the
 * shared ThemeConfigs to choose which of the watermark overlay, learner label and marquee are
 * shown. It also wires the speed button to a TTSpeedView that is created on first use. Touches on
 * surface_container go first to a VideoZoomGestureHandler, which follows the current textureView
 * and is reset whenever the player returns to normal state or changes screen mode. Playing, pause,
 * completion and error states are forwarded to an optional TTVideoPlayerStandardListener before
 * the base handling runs.
 */
package com.norlevik.hdms.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.ProfileDaoImpl;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.xiaweizi.marquee.MarqueeTextView;

public class TTVideoPlayerStandard extends JzvdStd {

    private final String TAG = "SXVideoPlayerStandard";

    public TTVideoPlayerStandard(Context context) {
        super(context);
    }

    public TTVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // init expects this layout to contain the speed, learner info and marquee views that it
        // looks up by id.
        return R.layout.tt_player_layout;
    }

    private TextView speedTextView;
    private RoundRelateLayout learnerInfoLayout;
    private TextView learnerInfoTextView;
    private WaterprintOverlayView waterprintOverlayView;
    private TTSpeedView speedView;

    private VideoZoomGestureHandler videoZoomHandler;

    private MarqueeTextView marqueeTextView;

    private boolean speedup;

    @Override
    public void init(final Context context) {
        super.init(context);
        // Paints the area around the video black; setScreenFullscreen repeats this for the
        // fullscreen view tree.
        if (textureViewContainer != null) {
            textureViewContainer.setBackgroundColor(getResources().getColor(R.color.black));
        }
        speedTextView = findViewById(R.id.tt_player_speed_textview);
        learnerInfoLayout = findViewById(R.id.tt_player_learner_info_layout);
        learnerInfoTextView = findViewById(R.id.tt_player_learner_info_textview);
        marqueeTextView = findViewById(R.id.marquee_textview);

        // Theme settings are read once per init call. A null config hides both the learner layout
        // and the marquee.
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();

        if (themeConfigs != null && themeConfigs.isWaterprint() && !themeConfigs.isLearnInfoLayoutHidden()) {
            // The latest watermark style hides the fixed label and draws the text in a
            // WaterprintOverlayView over the player. Non-empty course print content takes
            // precedence over the learner's name and serial.
            if (themeConfigs.isWaterprintLatest()) {
                learnerInfoLayout.setVisibility(View.GONE);

                // 创建并添加 WaterprintOverlayView
                waterprintOverlayView = new WaterprintOverlayView(context);

                String waterText;
                if (StrUtils.isNotEmpty(themeConfigs.getCoursePrintContent())) {
                    waterText = themeConfigs.getCoursePrintContent();
                } else {
                    waterText = getLearnerInfoText();
                }

                waterprintOverlayView.setWaterprintText(waterText != null ? waterText : "");

                // 添加到 TTVideoPlayerStandard
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Index 1 places the overlay directly above the first child, so the layout's
                // remaining children stay on top of it. The four parent alignments make it cover
                // the whole player.
                addView(waterprintOverlayView, 1, layoutParams);
            } else {
                learnerInfoLayout.setVisibility(View.VISIBLE);

                if (StrUtils.isNotEmpty(themeConfigs.getCoursePrintContent())) {
                    learnerInfoTextView.setText(themeConfigs.getCoursePrintContent());
                } else {
                    learnerInfoTextView.setText(getLearnerInfoText());
                }
            }

        } else {
            learnerInfoLayout.setVisibility(View.GONE);
        }

        // Tips show only when they are enabled and the learner layout is not hidden. The scroll
        // duration grows with the text: for example, a 20-character tip gives 20 × 250 = 5000.
        if (themeConfigs != null && themeConfigs.isShowTips() && !themeConfigs.isLearnInfoLayoutHidden()) {
            marqueeTextView.setVisibility(VISIBLE);
            marqueeTextView.setText(themeConfigs.getCourseTips());
            marqueeTextView.setRndDuration(themeConfigs.getCourseTips().length() * 250);
            marqueeTextView.invalidate();
            marqueeTextView.startScroll();
        } else {
            marqueeTextView.setVisibility(GONE);
        }

        // mediaInterface is checked because setSpeed is called on it. While it is null, a toast is
        // shown and no picker opens.
        speedTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaInterface == null) {
                    ToastUtil.showShortToast("请在开始播放后再设置倍速");
                    return;
                }
                // The picker is created on the first click and then reused, together with its
                // listener.
                if (speedView == null) {
                    speedView = new TTSpeedView(context);
                    speedView.setOnItemClickListener(new TTSpeedView.TTSpeedViewOnItemClickListener() {
                        @Override
                        public boolean onItemClick(float speed, String speedString) {
                            if (mediaInterface == null) {
                                ToastUtil.showShortToast("请在开始播放后再设置倍速");
                                return true;
                            }
                            // Only speeds from 0.5 to 2 inclusive are applied. A 3.0 item, for
                            // example, would leave both the playback rate and the button text
                            // unchanged.
                            if (speed >= 0.5 && speed <= 2) {
                                mediaInterface.setSpeed(speed);
                                speedTextView.setText(speedString);
                            }
                            return false;
                        }
                    });
                }
                speedView.showAsDropDown(speedTextView);
            }
        });

    }

    /**
     * Returns the name and serial, separated by a space, for the Profile stored under
     * StateApplication.getUserEid(). If the serial is null or empty it returns just the name, and
     * if no profile is found it returns an empty string.
     */
    private String getLearnerInfoText() {
        String text = "";
        Profile profile = ProfileDaoImpl.getInstance().queryByEid(StateApplication.getUserEid());
        if (profile != null) {
            if (profile.getEmpserial() != null && profile.getEmpserial().length() > 0) {
                text = profile.getName() + " " + profile.getEmpserial();
            } else {
                text = profile.getName();
            }
        }
        return text;
    }

    private boolean flag = true;

    /**
     * Records the value and shows or hides the speed button to match it.
     */
    public void setSpeedup(boolean bool) {
        speedup = bool;
        if (bool) {
            speedTextView.setVisibility(VISIBLE);
        } else {
            speedTextView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the video surface goes through the zoom handler; every other view goes straight to
        // the base touch handling.
        if (v.getId() == R.id.surface_container) {
            VideoZoomGestureHandler zoomHandler = getVideoZoomHandler();
            if (zoomHandler != null) {
                // The handler must see the event before isZoomed and wasSingleTap are read below,
                // because it updates both.
                zoomHandler.onTouchEvent(event);

                // Multi-finger events are consumed here, so the base onTouch never receives a
                // pinch.
                if (event.getPointerCount() > 1) {
                    return true;
                }

                // While zoomed, one-finger drags pan the video instead of reaching the base class.
                // A tap that neither moved nor pinched still toggles the controls and restarts
                // their hide timer.
                if (zoomHandler.isZoomed()) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && zoomHandler.wasSingleTap()) {
                        startDismissControlViewTimer();
                        onClickUiToggle();
                    }
                    return true;
                }
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * Returns null until the player has a textureView. The handler is kept between calls, and if
     * the player now holds a different textureView, setTextureView resets the zoom onto the new
     * one.
     */
    private VideoZoomGestureHandler getVideoZoomHandler() {
        if (textureView == null) {
            return null;
        }
        if (videoZoomHandler == null) {
            videoZoomHandler = new VideoZoomGestureHandler(textureView);
        } else {
            videoZoomHandler.setTextureView(textureView);
        }
        return videoZoomHandler;
    }

    private void resetVideoZoom() {
        if (videoZoomHandler != null) {
            videoZoomHandler.reset();
        }
    }

    @Override
    public void startVideo() {
        Log.e(TAG, "startVideo");
        super.startVideo();
    }

    @Override
    public void onStateNormal() {
        Log.e(TAG, "onStateNormal");
        // Zoom is cleared before the base reset, so the next playback starts at 1x.
        resetVideoZoom();
        super.onStateNormal();
    }

    @Override
    public void setScreenNormal() {
        // The pan limits depend on the surface size, which changes with the screen mode, so the
        // zoom is reset before the mode switch.
        resetVideoZoom();
        super.setScreenNormal();
    }

    @Override
    public void setScreenFullscreen() {
        resetVideoZoom();
        super.setScreenFullscreen();

        // flag starts out true, and while it is set the battery and time bar is hidden in
        // fullscreen.
        if (flag) {
            batteryTimeLayout.setVisibility(View.GONE);
        }

        // 在设置全屏后，强制更新所有可能的父布局背景色
        post(new Runnable() {
            @Override
            public void run() {
                // This runs on a post, after the base fullscreen switch has returned. Any
                // exception raised while looking up or painting views is logged and otherwise
                // ignored.
                try {
                    // 设置当前视图的背景色
                    setBackgroundColor(getResources().getColor(R.color.black));

                    // 尝试找到并修改surface_container
                    View surfaceContainer = findViewById(R.id.surface_container);
                    if (surfaceContainer != null) {
                        surfaceContainer.setBackgroundColor(getResources().getColor(R.color.black));
                    }

                    // 修改textureViewContainer背景色
                    if (textureViewContainer != null) {
                        textureViewContainer.setBackgroundColor(getResources().getColor(R.color.black));
                    }

                    // 尝试获取Activity并修改根视图
                    Activity activity = null;
                    Context context = getContext();
                    // The view's context may wrap the Activity rather than be the Activity itself,
                    // so the ContextWrapper chain is unwrapped until an Activity is found.
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }

                    // 如果context本身就是Activity
                    if (activity == null && getContext() instanceof Activity) {
                        activity = (Activity) getContext();
                    }

                    if (activity != null) {
                        ViewGroup content = activity.findViewById(android.R.id.content);
                        if (content != null) {
                            content.setBackgroundColor(getResources().getColor(R.color.black));

                            // 如果有jz_fullscreen_id，设置其背景色
                            View fullscreenView = content.findViewById(R.id.jz_fullscreen_id);
                            if (fullscreenView != null) {
                                fullscreenView.setBackgroundColor(getResources().getColor(R.color.black));

                                // 遍历全屏视图的子视图，为没有背景的子视图设置背景色
                                setViewGroupBackground((ViewGroup) fullscreenView, getResources().getColor(R.color.black));
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error setting fullscreen background", e);
                }
            }
        });
    }

    // 辅助方法：遍历视图树，设置视图组及其没有背景的子视图的背景色
    private void setViewGroupBackground(ViewGroup viewGroup, int color) {
        if (viewGroup == null) return;

        viewGroup.setBackgroundColor(color);

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            // 如果子视图没有设置背景，则设置为指定颜色
            if (child.getBackground() == null) {
                child.setBackgroundColor(color);
            }

            // 递归处理子视图组
            if (child instanceof ViewGroup) {
                // Nested view groups end up black even if they already had a background, because
                // the recursive call paints the group itself first. Only children that are not
                // groups keep an existing background.
                setViewGroupBackground((ViewGroup) child, color);
            }
        }
    }

    @Override
    public void onStatePreparing() {
        Log.e(TAG, "onStatePreparing");
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        Log.e(TAG, "onStatePlaying");
        // The listener is notified before the base class handles the state.
        if (this.listener != null) {
            this.listener.onStateStartPlaying();
        }
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        Log.e(TAG, "onStatePause");
        if (this.listener != null) {
            this.listener.onStatePause();
        }
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        Log.e(TAG, "onStateError");
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        Log.e(TAG, "tt_onStateAutoComplete");
        if (this.listener != null) {
            this.listener.onStateAutoComplete();
        }
        super.onStateAutoComplete();
    }

    @Override
    public void onInfo(int what, int extra) {
        Log.e(TAG, "onInfo");
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        Log.e(TAG, "onError");
        if (this.listener != null) {
            // Errors reach the listener through onStateAutoComplete, because the interface has no
            // separate error callback.
            this.listener.onStateAutoComplete();
        }
        super.onError(what, extra);
    }

    /**
     * Optional; when it is null, no callbacks are made.
     */
    private TTVideoPlayerStandardListener listener;

    public void setListener(TTVideoPlayerStandardListener listener) {
        this.listener = listener;
    }

    public interface TTVideoPlayerStandardListener {
        void onStateStartPlaying();

        void onStateAutoComplete();

        void onStatePause();
    }
}
