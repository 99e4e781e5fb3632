/*
 * Plays a stream with the platform VideoView and adds the player's extras. A buffering indicator
 * shows from setVideoPath until the stream is prepared or buffering ends. A live badge shows on
 * prepare and hides on error. A tap toggles the control bar, and playback can pause in the
 * background. For full screen the surface container moves into an inflated layout on the content
 * view, and its parent, index and layout params are remembered so quitFullScreen can put it back.
 */
package com.norlevik.hdms.app.ui.main.live.WYPlayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.live.LivePlayerActivity;

/**
 * 直播播放器：Android 的 VideoView 播放拉流地址，加上缓冲提示、直播中标记、控制栏和全屏。
 * 全屏时把播放区（含顶部、底部工具栏）移到盖满页面的全屏布局里，并让直播页绑定全屏的连麦控件
 */
public class NEVideoView extends VideoView {

    /**
     * Public so callers can tell which layout holds the surface container; only the two
     * full-screen methods change it.
     */
    public boolean isFullScreen;

    private NEMediaController mMediaController;
    private View mBufferingIndicator;
    private TextView mLiveStatus;
    private boolean mEnableBackgroundPlay;
    /**
     * Set only when stopPlayWithBackground paused playback, so restorePlayWithForeground resumes
     * only what it stopped.
     */
    private boolean mPausedInBackground;

    private Activity mActivity;
    private ViewGroup mSurfaceContainer;
    /**
     * Where the surface container lived before full screen, together with its child index and
     * layout params, all restored by quitFullScreen.
     */
    private ViewGroup mContainerParent;
    private int mContainerIndex;
    private ViewGroup.LayoutParams mContainerParams;
    private View mFullScreenView;

    public NEVideoView(Context context) {
        this(context, null);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                showBuffering(false);
                if (mLiveStatus != null) {
                    mLiveStatus.setVisibility(View.VISIBLE);
                }
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showBuffering(false);
                }
                // Returning false reports the info as not handled.
                return false;
            }
        });
        // 直播没开始或中断：不弹系统的错误框，只去掉缓冲和直播中标记
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showBuffering(false);
                if (mLiveStatus != null) {
                    mLiveStatus.setVisibility(View.GONE);
                }
                // Returning true marks the error as handled, so no completion callback or system
                // dialog follows.
                return true;
            }
        });
    }

    private void showBuffering(boolean show) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 直播低延迟、点播抗抖动：缓冲由 VideoView 自己决定
     */
    public void setBufferStrategy(int strategy) {
    }

    /**
     * 直播流或点播：VideoView 对两者一样播放
     */
    public void setMediaType(String mediaType) {
    }

    /**
     * 硬解码：VideoView 总是用系统的解码器
     */
    public void setHardwareDecoder(boolean hardwareDecoder) {
    }

    /**
     * 画面缩放：VideoView 总是保持比例放进自身
     */
    public void setVideoScalingMode(int mode) {
    }

    public void setEnableBackgroundPlay(boolean enable) {
        mEnableBackgroundPlay = enable;
    }

    public void setMediaController(NEMediaController controller) {
        mMediaController = controller;
    }

    public void setBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    public void setLiveStatus(TextView view) {
        mLiveStatus = view;
        // The view must be non-null; it stays hidden until onPrepared shows it.
        mLiveStatus.setVisibility(View.GONE);
    }

    /**
     * 控制栏管的工具栏，以及全屏时移动的播放区
     */
    public void setToolView(Activity activity, View toolView, View topView, ViewGroup surfaceContainer, NEVideoView videoView, boolean isHost) {
        // Only the activity and the surface container are kept, because those are what
        // startWindowFullscreen needs.
        mActivity = activity;
        mSurfaceContainer = surfaceContainer;
        // Call this after setMediaController, or the controller gets no bars.
        if (mMediaController != null) {
            mMediaController.setToolViews(topView, toolView);
        }
    }

    @Override
    public void setVideoPath(String path) {
        // The indicator shows from the moment a path is set until onPrepared or a buffering-end
        // info hides it.
        showBuffering(true);
        super.setVideoPath(path);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN toggles, so one tap flips the bars once. Returning true consumes the
        // whole gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }

    /**
     * 切到后台（或连麦）时停下拉流；允许后台播放时不停
     */
    public void stopPlayWithBackground() {
        // Pauses only if playing, so the flag never marks a stream that was already stopped.
        if (!mEnableBackgroundPlay && isPlaying()) {
            pause();
            mPausedInBackground = true;
        }
    }

    public void restorePlayWithForeground() {
        if (mPausedInBackground) {
            mPausedInBackground = false;
            start();
        }
    }

    public void startWindowFullscreen() {
        // Ignored when already in full screen, or before setToolView has supplied the activity and
        // the container.
        if (isFullScreen || mActivity == null || mSurfaceContainer == null) {
            return;
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // Inflated with content as the parent for layout params but not attached yet; it is added
        // only after the container has moved.
        mFullScreenView = LayoutInflater.from(mActivity).inflate(R.layout.live_player_full_screen_layout, content, false);
        ViewGroup holder = mFullScreenView.findViewById(R.id.live_player_full_screen_container);
        mContainerParent = (ViewGroup) mSurfaceContainer.getParent();
        mContainerIndex = mContainerParent.indexOfChild(mSurfaceContainer);
        mContainerParams = mSurfaceContainer.getLayoutParams();
        // The playback state is read before the move so playback can be restarted once the
        // container is reattached.
        boolean wasPlaying = isPlaying();
        mContainerParent.removeView(mSurfaceContainer);
        // MATCH_PARENT makes the surface fill the full-screen holder.
        holder.addView(mSurfaceContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (wasPlaying) {
            start();
        }
        content.addView(mFullScreenView);
        // Forces landscape and sets the window's full-screen flag; quitFullScreen undoes both.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;
        // Lets the player activity bind its controls to the full-screen layout.
        if (mActivity instanceof LivePlayerActivity) {
            ((LivePlayerActivity) mActivity).initFullScreenRtcUI(mFullScreenView);
        }
    }

    public void quitFullScreen() {
        if (!isFullScreen) {
            return;
        }
        boolean wasPlaying = isPlaying();
        ((ViewGroup) mSurfaceContainer.getParent()).removeView(mSurfaceContainer);
        mContainerParent.addView(mSurfaceContainer, mContainerIndex, mContainerParams);
        if (wasPlaying) {
            start();
        }
        ((ViewGroup) mFullScreenView.getParent()).removeView(mFullScreenView);
        mFullScreenView = null;
        // Returns to portrait and clears the full-screen flag.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = false;
    }

    public void destroy() {
        // Releases the media player through stopPlayback and drops the controller reference.
        stopPlayback();
        mMediaController = null;
    }
}
