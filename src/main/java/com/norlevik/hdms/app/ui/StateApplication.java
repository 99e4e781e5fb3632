/*
 * Serves as the process-wide application object: at start-up it configures the image loader, the
 * refresh and loading widgets, messaging, downloads and fonts, and it initialises encrypted
 * storage only once the policy-agreement flag has been saved. Static accessors read and write the
 * user, token, device, channel and notification values in private SharedPreferences, and resolve
 * the context from the instance the constructor records. A started/stopped activity counter
 * detects when no activity is visible and then sends a one-shot live-status heartbeat. Image
 * requests go through a downloader that attaches matching stored cookies.
 */
package com.norlevik.hdms.app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.widget.TTGifRefreshFooter;
import com.norlevik.hdms.app.ui.widget.TTGifRefreshHeader;
import com.norlevik.hdms.app.util.SaveUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.PersistentCookieStore;
import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.leakcanary.LeakCanary;
import com.wanjian.cockroach.Cockroach;
import com.wanjian.cockroach.ExceptionHandler;
import com.zhy.base.loadandretry.LoadingAndRetryManager;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StateApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Name of the main preferences file; the ID, token, device token, BP user ID, channel and
     * notification count all live in it, while the H5 token has its own file.
     */
    public static final String HIKING_PREFERENCE_KEY = "Cobo_PREFERENCE";
    public static final String HIKING_PROFILE_ID = "Cobo_PROFILE_ID";
    public static final String HIKING_PROFILE_TOKEN = "Cobo_PROFILE_TOKEN";
    public static final String HIKING_PREFERENCE_H5_KEY = "HIKING_PREFERENCE_H5_KEY";
    public static final String HIKING_H5_TOKEN = "HIKING_H5_TOKEN";
    public static Map<String, List<Activity>> finishMap = new HashMap<>();
    private String TAG = StateApplication.class.getSimpleName();

    /**
     * Set in the constructor, so it is available before onCreate runs and before the instance
     * field is assigned.
     */
    private static Context sLastInstance;

    /**
     * Assigned in onCreate after the image loader is set up, so it reads null until then.
     */
    private static StateApplication instance;

    private static final String SharePreferenceDeviceToken = "SharePreferenceDeviceToken";
    private static final String SharePreferenceBPUserId = "SharePreferenceBPUserId";
    private static final String SharePreferenceChannelId = "SharePreferenceChannelId";
    private static final String SharePreferenceNotifactionCount = "SharePreferenceNotifactionCount";



    /**
     * Set outside this class; a non-empty value marks a live phase still to be reported by the
     * heartbeat.
     */
    public static String livingPhaseEid;

    // Global defaults for every SmartRefreshLayout: gif header/footer and load-more behaviour
    static {
        // Runs when the class loads, before any layout is built, so every SmartRefreshLayout picks
        // up these defaults: a 1000 ms rebound, a 110 footer height, content still usable while
        // loading, and load-more only on an explicit pull.
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(Context context, RefreshLayout layout) {
                layout.setReboundDuration(1000);
                layout.setFooterHeight(110.0F);
                layout.setDisableContentWhenLoading(false);
                layout.setEnableAutoLoadMore(false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new TTGifRefreshHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new TTGifRefreshFooter(context);
            }
        });
    }

    public static Context getContext() {
        return sLastInstance;
    }

    public StateApplication(){
        // Runs before attachBaseContext and onCreate, so code reached from those callbacks can
        // already use getContext().
        sLastInstance = this;
    }

    public static StateApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Runs before the instance field is set, so code reached from here must use getContext()
        // rather than getInstance().
        initImageLoader(this);
        instance = this;
        FontSizeUtil.syncGlobalAppliedScaleFromPreference(this);
        Logger.init();
        NIMClient.init(this, null, null);
        // These static layout IDs must be in place before any loading/retry manager is created, so
        // they are set during start-up.
        LoadingAndRetryManager.BASE_RETRY_LAYOUT_ID = R.layout.neterror_retry_layout;
        LoadingAndRetryManager.BASE_LOADING_LAYOUT_ID = R.layout.loading;
        LoadingAndRetryManager.BASE_EMPTY_LAYOUT_ID = R.layout.empty_layout;

        LeakCanary.install(this);
        // getContext() returns this application, since the constructor stored it.
        FileDownloader.init(getContext());
        FileDownloader.getImpl().setMaxNetworkThreadCount(3);
        registerActivityLifecycleCallbacks(this);

        // Encrypted storage stays uninitialised until the flag is true; on the first launch before
        // agreement, this branch is skipped.
        if (SaveUtil.getBooleanData(this, "Policy_HasAgree")) {
            initSourceAfterAgreePolicy();
        }
    }

    private void initSourceAfterAgreePolicy() {
        // Encrypted storage backed by SQLite, with full logging and a fixed password; it must be
        // built before any Hawk read or write.
        Hawk.init(this)
                .setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM)
                .setStorage(HawkBuilder.newSqliteStorage(this))
                .setLogLevel(LogLevel.FULL)
                .setPassword("cobo")
                .build();
    }

    private void installCockroach() {
        // Captured before Cockroach installs its own handler, so the black-screen path can still
        // hand the error to the handler that was in place before.
        final Thread.UncaughtExceptionHandler sysExcepHandler = Thread.getDefaultUncaughtExceptionHandler();
        Cockroach.install(StateApplication.getContext(), new ExceptionHandler() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                Log.e("AndroidRuntime","--->onUncaughtExceptionHappened:" + thread + "<---" , throwable);
                // The log line is posted to the main thread, so it appears only after the main
                // looper processes the queued message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "捕获到导致崩溃的异常");
                    }
                });
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                throwable.printStackTrace();//打印警告级别log，该throwable可能是最开始的bug导致的，也可能是之后的throwable
                Log.e("StateApplication", "Cockroach Worked");
            }

            @Override
            protected void onEnterSafeMode() {
                Log.e(TAG, "已经进入安全模式");

            }

            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                Thread thread = Looper.getMainLooper().getThread();
                Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", e);
                //黑屏时建议直接杀死app
                sysExcepHandler.uncaughtException(thread, new RuntimeException("black screen"));
            }
        });
    }


    public void initImageLoader(Context context) {
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
        // the cost of the alpha channel.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration.Builder customConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(10)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new CustomImageDownloader(context));

        ImageLoaderConfiguration config = customConfig.build();
        ImageLoader.getInstance().init(config);

    }






    /**
     * Get the unique user profile ID
     */
    public static String getUserEid() {
        // Returns "-1" when no user ID has been saved, so callers can test for that value to
        // detect a logged-out state.
        return getContext().getSharedPreferences(
                HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE).getString(HIKING_PROFILE_ID, "-1");

    }

    /**
     * Set up unique user profile ID
     */
    public static void setUserEid(String userEid) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(
                HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(HIKING_PROFILE_ID, userEid);
        // commit() writes synchronously and blocks until the file is saved, so a read right after
        // sees the new value.
        editor.commit();

    }

    /**
     * Get user token
     */
    public static String getUserToken() {
        // Returns an empty string when no token has been saved.
        return getContext().getSharedPreferences(
                HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE).getString(HIKING_PROFILE_TOKEN, "");
    }

    /**
     * Set user token
     */
    public static void setUserToken(String userToken) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(
                HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(HIKING_PROFILE_TOKEN, userToken);
        editor.commit();
    }

    /**
     * Get H5 token
     */
    public static String getH5Token() {
        return getContext().getSharedPreferences(
                HIKING_PREFERENCE_H5_KEY, Context.MODE_PRIVATE).getString(HIKING_H5_TOKEN, "");
    }

    /**
     * Set H5 token
     */
    public static void setH5Token(String userH5Token) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(
                HIKING_PREFERENCE_H5_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(HIKING_H5_TOKEN, userH5Token);
        editor.commit();
    }


    public static String getDeviceToken(Context cxt) {
        // The same file the setter writes. It uses the caller's context rather than getContext().
        SharedPreferences sp = cxt.getSharedPreferences(HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        return sp.getString(SharePreferenceDeviceToken, "");
    }

    /**
     * Uses the caller's context for the file, so it can be called before getContext() is set.
     */
    public static void setDeviceToken(String deviceToken,Context cxt) {

        SharedPreferences.Editor editor = cxt.getSharedPreferences(
                HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(SharePreferenceDeviceToken, deviceToken);
        editor.commit();
    }

    /**
     * Returns an empty string when no BP user ID has been saved.
     */
    public static String getBpUserId() {
        SharedPreferences sp = getContext().getSharedPreferences(HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        return sp.getString(SharePreferenceBPUserId, "");
    }

    public static void setBpUserId(String bpUserId) {

        SharedPreferences.Editor editor = getContext().getSharedPreferences(
                HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(SharePreferenceBPUserId, bpUserId);
        editor.commit();
    }

    public static String getChannelId() {
        SharedPreferences sp = getContext().getSharedPreferences(HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        return sp.getString(SharePreferenceChannelId, "");
    }

    public static void setChannelId(String channelId) {

        SharedPreferences.Editor editor = getContext().getSharedPreferences(
                HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(SharePreferenceChannelId, channelId);
        editor.commit();
    }

    public static int getNotifactionCount() {
        SharedPreferences sp = getContext().getSharedPreferences(HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        // Returns 0 when no count has been saved.
        return sp.getInt(SharePreferenceNotifactionCount, 0);
    }

    public static void setNotifactionCount(int currentNotifactionCount) {

        SharedPreferences.Editor editor = getContext().getSharedPreferences(
                HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        editor.putInt(SharePreferenceNotifactionCount, currentNotifactionCount);
        editor.commit();
    }

    /**
     * 上报直播状态
     */
    public static void livePhaseHeartbeat() {
        // With no pending live phase (null or empty), nothing is sent.
        if (livingPhaseEid != null && !livingPhaseEid.isEmpty()) {
            Looper mainLooper = Looper.getMainLooper();
            Handler handler = new Handler(mainLooper);
            // The request is posted to the main looper, so it starts on the main thread whichever
            // thread called this.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ApiManager.getInstance().livePhaseHeartbeat(livingPhaseEid, new IFeedBack() {
                        @Override
                        public void feedBack(NetResult response) {
                            // The ID is cleared on any response, so each live-phase value is
                            // reported once; a later call sends nothing until a new ID is set.
                            livingPhaseEid = "";
                        }
                    });
                }
            });
        }
    }


    /**
     * An inner class, so it needs an instance of this application; initImageLoader supplies that.
     */
    public class CustomImageDownloader extends BaseImageDownloader {

        public CustomImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            // A new store is built on every request, so each connection reads the cookies as they
            // are stored at that moment.
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            List<Cookie> cookies = cookieStore.getCookies();
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            boolean https = "https".equalsIgnoreCase(uri.getScheme());
            String cookieString = "";
            for (Cookie cookie : cookies) {
                if (!domainMatches(cookie.getDomain(), host)) {
                    continue;
                }
                // A secure cookie is only sent over https; for an http URL it is skipped even when
                // its domain matches.
                if (cookie.isSecure() && !https) {
                    continue;
                }
                // The header ends with a trailing semicolon, for example "a=1;b=2;". With no
                // matching cookie it stays empty, and the empty header is still set.
                cookieString += cookie.getName() + "=" + cookie.getValue() + ";";
            }

            HttpURLConnection connection = super.createConnection(url, extra);

            connection.setRequestProperty("Cookie", cookieString);
            connection.setRequestProperty("Connection", "keep-alive");

            return connection;
        }

        private boolean domainMatches(String domain, String host) {
            // A null domain or host, or an empty domain, matches nothing.
            if (domain == null || host == null || domain.isEmpty()) {
                return false;
            }
            // One leading dot is dropped and both sides are lower-cased. For domain
            // ".Example.com", host "img.example.com" ends with ".example.com" and matches, while
            // "badexample.com" does not.
            String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.US);
            String h = host.toLowerCase(Locale.US);
            return h.equals(d) || h.endsWith("." + d);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the font-size settings before it is attached. MultiDex
        // is installed after the super call, once a base context is attached.
        super.attachBaseContext(FontSizeUtil.wrap(base));
        MultiDex.install(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started-but-not-stopped activities. For example, A starts (1), B starts (2), A
        // stops (1), B stops (0), and only that last stop triggers the heartbeat.
        ++activityCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Applies the saved font scale each time a BaseActivity comes to the front, so a change
        // made elsewhere shows up on return.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).applyPageFontScale();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --activityCount;
        // A count of zero means no activity is visible, that is, the app went to the background.
        if (activityCount <= 0) {
            livePhaseHeartbeat();
        }
    }

    /**
     * Only changed from lifecycle callbacks; the start and stop counts must stay paired, or the
     * background check fires too early or never.
     */
    int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
