package com.norlevik.hdms.app;

import static com.norlevik.hdms.app.wxapi.WXEntryActivityTest.answer;
import static com.norlevik.hdms.app.wxapi.WXEntryActivityTest.auth;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.hdms.app.ui.login.LoginActivity;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.wxapi.WXEntryActivity;
import com.norlevik.hdms.server.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the server stand-in with its data file and launches the launcher
 * activity through the app's own Application. Nobody is signed in, so it shows the sign-in; WeChat's answer
 * is played with the code of the system property hdms.wechat.code (default wx-code-1), as the WeChat app
 * gives it, through WXEntryActivity; then the launcher shows the home tab. Prints the texts of each screen
 * and writes PNGs of them to target/start-login.png and target/start.png. Run by name: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, StubServer.loadData(System.getProperty("hdms.server.data", StubServer.DEFAULT_DATA)));
        System.setProperty("hdms.server", server.getUrl());
        try {
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().visible().get();
            show(login, "target/start-login.png");
            login.findViewById(R.id.login_wechat_btn).performClick();
            answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, System.getProperty("hdms.wechat.code", "wx-code-1")));
            TestServer.waitFor(login::isFinishing);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();
            // let the first screen's requests come back
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                TestServer.waitFor(() -> true);
                Thread.sleep(50);
            }
            show(activity, "target/start.png");
        } finally {
            TestServer.stop(server);
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png + " ==");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
