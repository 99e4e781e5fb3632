/*
 * Main screen with a bottom tab bar over three pages. onCreate sends the user to the sign-in
 * screen when StateApplication reports the user id "-1". Otherwise it requests the theme settings
 * and builds the tabs only after the answer, whether it succeeded or failed. addTab keeps the
 * fragment list and the tab bar's children in the same order, and selectTab relies on that order:
 * in one transaction it shows or adds the chosen fragment under its tag and hides the others. The
 * tags let addTab reuse fragments that the fragment manager restored.
 */
package com.norlevik.hdms.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.login.LoginActivity;
import com.norlevik.hdms.app.ui.main.applications.ApplicationsFragment;
import com.norlevik.hdms.app.ui.main.home.fragment.HomeMainFragment;
import com.norlevik.hdms.app.ui.main.task.MyTaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：底部标签切换各主页面
 */
public class MainActivity extends BaseActivity {

    /**
     * Holds one TextView per tab; child i always belongs to fragments[i].
     */
    private LinearLayout tabLayout;
    /**
     * Filled only by addTab, in tab order; index i here is the index passed to selectTab and
     * tagOf.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.main_layout;
    }

    @Override
    protected void bindView() {
        tabLayout = findViewById(R.id.main_tab_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nobody signed in yet: the sign-in screen instead of the tabs
        if ("-1".equals(StateApplication.getUserEid())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // The company's theme settings, which the screens read through ThemeConfigs. The tabs come
        // once they have answered (or failed), since the home tab reads them when it is set up.
        ApiManager.getInstance().getThemeConfigs(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    ThemeConfigsSingleton.getInstance().setThemeConfigs((ThemeConfigs) netResult.getObject());
                }
                // The response can arrive after the activity is gone, and adding tabs or
                // committing fragments then would act on a dead activity; the theme is still
                // stored above.
                if (isDestroyed()) {
                    return;
                }
                addTab("首页", new HomeMainFragment());
                addTab("任务", new MyTaskFragment());
                addTab("应用", new ApplicationsFragment());
                // The first tab opens by default; restored fragments that are already added but
                // not at index 0 get hidden by this call.
                selectTab(0);
            }
        });
    }

    private void addTab(String title, BaseFragment fragment) {
        // Read before the add below, so the first tab gets 0, the second 1, and so on; the click
        // listener captures this value.
        final int index = fragments.size();
        // A fragment restored by the fragment manager is reused instead of adding a second one.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tagOf(index));
        if (restored instanceof BaseFragment) {
            fragment = (BaseFragment) restored;
        }
        // Applied to restored fragments as well as new ones.
        fragment.setHome(true);
        fragments.add(fragment);
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab_item_layout, tabLayout, false);
        tab.setText(title);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        // Appending here, in the same call that appends to fragments, keeps getChildAt(i) in step
        // with fragments.get(i).
        tabLayout.addView(tab);
    }

    /**
     * All show, hide and add steps go into one transaction, so exactly one added fragment stays
     * visible. A fragment is added, under tagOf(i), only the first time its tab is chosen.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main_content, fragment, tagOf(i));
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            // Marks only the chosen tab as selected so its look can differ.
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        // Runs at once and does not throw if the activity's state was already saved, which can
        // happen because this runs from a network callback; in that case the change may be lost on
        // re-creation.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * For example, index 2 gives "main_tab_2"; addTab looks restored fragments up by the same
     * string.
     */
    private static String tagOf(int index) {
        return "main_tab_" + index;
    }
}
