package com.norlevik.hdms.app;

import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.db.ProfileDaoImpl;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The signed-in user, kept the way the sign-in keeps it (eid, token and H5 token through StateApplication,
 * the Profile through ProfileDaoImpl), and the start with a user signed in.
 */
public final class TestSession {

    private TestSession() {
    }

    /** Signs in the user the JSON gives with the sign-in reply's fields, e.g. {eid:'u1',name:'张三'}. */
    public static void signIn(String user) {
        JSONObject json = JSON.parseObject(user);
        StateApplication.setUserEid(json.getString("eid"));
        StateApplication.setUserToken(json.getString("token"));
        StateApplication.setH5Token(json.getString("h5Token"));
        ProfileDaoImpl.getInstance().createOrUpdate(json.toJavaObject(Profile.class));
    }

    /** Starts the app (signing in u1 when nobody is) and waits for its tabs, which follow the theme settings. */
    public static ActivityController<MainActivity> start() throws InterruptedException {
        if ("-1".equals(StateApplication.getUserEid())) {
            signIn("{eid:'u1',name:'张三'}");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LinearLayout tabs = main.get().findViewById(R.id.main_tab_layout);
        TestServer.waitFor(() -> tabs.getChildCount() > 0);
        return main;
    }
}
