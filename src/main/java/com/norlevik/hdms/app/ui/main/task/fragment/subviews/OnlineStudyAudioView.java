/*
 * Embeds a single-track audio player for one course node. It shows the node's image, streams its
 * content URL through a MediaPlayer, and mirrors the position in a seek bar and two time labels
 * counted in whole seconds. setNode loads the node, seeds the bar from the node's saved record and
 * starts asynchronous preparation. Tapping the play icon toggles pause and start, but only after
 * preparation finishes, and playback resumes from the saved record. While playing, a Timer ticks
 * each second and posts updateProgress to the main thread, which writes the position back into the
 * node. release and onPause stop playback and the timer and report a pause to the listener.
 */
package com.norlevik.hdms.app.ui.main.task.fragment.subviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.CourseNode;
import com.norlevik.hdms.app.ui.widget.TTSpeedView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is its own click listener, attached only to the play icon, so onClick always means
 * toggling playback.
 */
public class OnlineStudyAudioView extends LinearLayout implements View.OnClickListener{

    private final String TAG = "OnlineStudyAudioView";
    private MediaPlayer mediaPlayer;
    private ImageView icon,playIcon;
    private TextView curTimeTextView,totalTimeTextView,speedTextView;
    private SeekBar progressBar;
    private CourseNode node;
    private Context mContext;
    private Timer progressTimer;
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Milliseconds, as returned by getCurrentPosition; everything shown or stored is this value
     * divided by 1000.
     */
    private int currentPosition;
    /**
     * prepared is set in onPrepared and cleared in release, and onClick refuses to start until it
     * is true. isPlaying caches the last answer from isPlaying(), which is kept when the player
     * throws.
     */
    private boolean prepared = false,isPlaying=false;
    private OnAudioViewListener onAudioViewListener;
    private boolean speedup;
    //添加调速view
    private TTSpeedView speedView;


    public OnlineStudyAudioView(Context context) {
        this(context,null);
    }

    public OnlineStudyAudioView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The layout is inflated into this view before initView, because initView finds its children
     * by id.
     */
    public OnlineStudyAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        inflate(context, R.layout.online_study_audio_layout,this);
        initView();
    }

    public void setOnAudioViewListener(OnAudioViewListener onAudioViewListener){
        this.onAudioViewListener=onAudioViewListener;
    }

    private void initView(){
        icon= (ImageView) findViewById(R.id.online_study_audio_icon);
        playIcon= (ImageView) findViewById(R.id.online_study_audio_play_textview);
        curTimeTextView= (TextView) findViewById(R.id.online_study_audio_cur_time_textview);
        totalTimeTextView= (TextView) findViewById(R.id.online_study_audio_total_time_textview);
        speedTextView= (TextView) findViewById(R.id.online_study_audio_speed_textview);
        progressBar= (SeekBar) findViewById(R.id.online_study_audio_progress);
        progressBar.setProgress(0);

        playIcon.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The timer stops while the thumb is dragged so a tick cannot move it back under
                // the finger.
                cancelProgressTimer();
                // Every ancestor is told not to intercept touches, so a scrolling parent cannot
                // take over the horizontal drag.
                ViewParent vpdown = getParent();
                while (vpdown != null) {
                    vpdown.requestDisallowInterceptTouchEvent(true);
                    vpdown = vpdown.getParent();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startProgressTimer();
                ViewParent vpup = getParent();
                while (vpup != null) {
                    vpup.requestDisallowInterceptTouchEvent(false);
                    vpup = vpup.getParent();
                }
                // Bar values are seconds, since seek multiplies by 1000; for example, releasing
                // the thumb at 90 seeks to 90000 ms.
                int progress = seekBar.getProgress();
                seek(progress);
                Log.i(TAG, "seekTo " + progress + " [" + this.hashCode() + "] ");
            }
        });


        speedTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The speed menu is built on the first click and reused afterwards.
                if(speedView==null){
                    speedView=new TTSpeedView(mContext).setOnItemClickListener(new TTSpeedView.TTSpeedViewOnItemClickListener() {
                        @Override
                        public boolean onItemClick(float speed, String text) {
                            // Only speeds from 0.5 to 2.0 inclusive are applied, and any other
                            // choice leaves the player and the label unchanged. The label changes
                            // even when setPlaySpeed returns false.
                            if(speed>=0.5 && speed<=2.0){
                                if(mediaPlayer!=null) {
                                    setPlaySpeed(speed);
                                }
                                speedTextView.setText(text);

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
     * A null node is ignored, so the current node and player stay as they are.
     */
    public void setNode(CourseNode node){
        if(node==null){
            return;
        }
        this.node=node;
        // These params are captured now and resized in onLoadingComplete once the bitmap size is
        // known.
        final LayoutParams lp = (LayoutParams)icon.getLayoutParams();
        ImageLoaderUtil.sx_displayImage(node.getImage(), icon, new ImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The width check prevents a division by zero in the ratio below.
                if(loadedImage != null && loadedImage.getWidth() > 0)
                {
                    int width = Utils.getScreenWidth(mContext);
                    // This keeps the image's aspect ratio at full screen width; a screen 1080 wide
                    // and an 800x600 image give a height of 1080*600/800 = 810.
                    int height = (width * loadedImage.getHeight()) / loadedImage.getWidth();
                    lp.width = width;
                    lp.height = height;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // The bar range and both labels use the same second-based scale as the record written by
        // updateProgress.
        progressBar.setMax(node.getContentMins());
        progressBar.setProgress((int)node.getMediaRecord());
        curTimeTextView.setText(StrUtils.parseToTimeFormat((int)node.getMediaRecord()));
        totalTimeTextView.setText(StrUtils.parseToTimeFormat(node.getContentMins()));
        // Any earlier player is released first, so only one stream exists; release also reports a
        // pause to the listener.
        if(mediaPlayer!=null){
            release();
        }
        playOnlineSound(node.getContent_url());
    }


    /**
     * A new MediaPlayer replaces the field on every call. The header map goes with the HTTP
     * request for the URL, and prepareAsync returns at once, with readiness reported through
     * onPrepared.
     */
    private void playOnlineSound(String url){
        try {
            mediaPlayer = new MediaPlayer();
            Map<String,String> header= new HashMap<>();
            header.put("Referer", "https://media.example");
            mediaPlayer.setDataSource(mContext, Uri.parse(url),header);
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.e(TAG, "onPrepared");
                    // This flag is what lets onClick start playback.
                    prepared=true;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the play icon returns, the timer stops, and the record drops
                    // to 0, so the next start plays from the beginning.
                    playIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_v4_course_audio_play));
                    cancelProgressTimer();
                    if(node!=null){
                        node.setMediaRecord(0);
                    }
                    Log.e(TAG,"onCompletion: play sound.");
                    if(onAudioViewListener!=null){
                        onAudioViewListener.onAudioStateAutoComplete();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    Log.e(TAG, "Play online sound onError: " + i + ", " + i1);
                    // Returning false lets MediaPlayer go on to call the completion listener, so
                    // an error also resets the icon and the record.
                    return false;
                }
            });

        } catch (IOException e) {
            // After a failed setDataSource, prepared stays false, and onClick only logs "Not
            // prepared".
            Log.e(TAG,"url: ",e);
        }
    }


    @Override
    public void onClick(View view) {

        // The toggle is posted to the main looper, so it runs after the current click dispatch
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try{
                    // The player's own state, not the cached flag, decides whether this tap pauses
                    // or starts.
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                        playIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_v4_course_audio_play));
                        cancelProgressTimer();
                        if(onAudioViewListener!=null){
                            onAudioViewListener.onAudioStatePause();}}
                    else {
                        if(!prepared) {
                            Log.w(TAG, "Not prepared");
                            return;
                        }
                        try{
                            mediaPlayer.start();
                            // The seek comes right after start, to resume at the record last
                            // written by updateProgress, or at 0 after completion.
                            seek((int)node.getMediaRecord());
                            playIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_v4_course_audio_pause));
                            startProgressTimer();
                            if(onAudioViewListener!=null) {
                                onAudioViewListener.onAudioStateStartPlaying();
                            }
                        }catch (Exception e){
                            Log.e(TAG,"Play error: ",e);
                        }
                    }
                }catch (IllegalStateException e){
                    // isPlaying throws this on a released player, so a tap after release does
                    // nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts milliseconds to seconds for the label, the bar and the node record; for example,
     * 125400 ms becomes 125. Any exception, such as one from a released player, is swallowed.
     */
    private void updateProgress(){
        try {
            currentPosition = mediaPlayer.getCurrentPosition();
            curTimeTextView.setText(StrUtils.parseToTimeFormat(currentPosition/1000));
            progressBar.setProgress(currentPosition / 1000);
            node.setMediaRecord(currentPosition/1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The time is in seconds. The UI updates before seekTo, so the bar and label move even if the
     * player throws.
     */
    private void seek(int time){
        try{
            progressBar.setProgress(time);
            curTimeTextView.setText(StrUtils.parseToTimeFormat(time));
            mediaPlayer.seekTo(time*1000);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * The Timer and its pending task are both cancelled, and the field is cleared. Calling this
     * with nothing running does nothing harmful.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
        }

    }

    /**
     * Cancelling first keeps at most one timer alive.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer();
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so each tick posts the view
                // updates to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });

            }
        };
        // With no delay and a 1000 ms period, the first update happens immediately and then once a
        // second.
        progressTimer.schedule(progressTask, 0, 1000);
    }

    private boolean setPlaySpeed(float speed){
        // PlaybackParams exists only from API 23 (M); on older devices no speed change happens and
        // false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(speed);
                mediaPlayer.setPlaybackParams(params);
                return true;
            }catch (Exception e){
                Log.e(TAG,"setPlaySpeed: ",e);
                return false;
            }
        }else
            return false;
    }

    /**
     * When the player throws IllegalStateException, the previously cached value is returned.
     */
    public boolean isPlaying(){
        try {
            isPlaying=mediaPlayer.isPlaying();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        return isPlaying;
    }

    /**
     * The released player stays in the field, but prepared becomes false, so taps cannot start it
     * until setNode creates a new one. The listener hears a pause even if nothing was playing.
     */
    public void release(){
        playIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_v4_course_audio_play));
        cancelProgressTimer();
        if(mediaPlayer!=null){
            mediaPlayer.release();
            prepared=false;
        }
        if(onAudioViewListener!=null){
            onAudioViewListener.onAudioStatePause();
        }
    }



    /**
     * Start and pause come from taps; pause also comes from release and onPause; auto-complete
     * comes from the player finishing or erroring.
     */
    public interface OnAudioViewListener{
        void onAudioStateStartPlaying();

        void onAudioStatePause();

        void onAudioStateAutoComplete();
    }

    /**
     * Showing the speed label pushes the total-time label 60dp from the end to make room; hiding
     * it leaves 10dp. setLayoutParams applies the changed margin.
     */
    public void setSpeedup(boolean speedup){
        this.speedup=speedup;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) totalTimeTextView.getLayoutParams();
        if (speedup){
            speedTextView.setVisibility(VISIBLE);
            lp.setMarginEnd(Utils.dp2px(60));

        }else {
            speedTextView.setVisibility(GONE);
            lp.setMarginEnd(Utils.dp2px(10));
        }
        totalTimeTextView.setLayoutParams(lp);
    }
    /**
     * The player is paused, not released, so a later tap resumes from the last second that
     * updateProgress stored in the node.
     */
    public void onPause() {
        if (mediaPlayer!=null){
            mediaPlayer.pause();
            
        }
        playIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_v4_course_audio_play));
        cancelProgressTimer();
        if (onAudioViewListener!=null){
            onAudioViewListener.onAudioStatePause();
        }
    }

}
