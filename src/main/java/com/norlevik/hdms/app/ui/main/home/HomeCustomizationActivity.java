/*
 * Fetches the customization groups from the URL given in the intent and builds one tappable row
 * for each group inside contentBBg. Tapping a row opens HomeCustomizationItemsActivity with that
 * group attached to the intent. A progress dialog covers the request, an empty result shows the
 * empty state over bbg, and a failed request leaves the screen as it was.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.home.HomeItemDetail;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.util.Utils;

import java.util.List;

/**
 * 首页定制：按 Intent_HomeCustomizationActivity_url 取定制的分组，每个分组一行；
 * 点一行用 HomeCustomizationItemsActivity 打开该分组（HomeItemDetail）
 */
public class HomeCustomizationActivity extends BaseActivity {

    /**
     * The root used for the empty state.
     */
    private LinearLayout bbg;
    /**
     * Holds the group rows. It is cleared and rebuilt on each non-empty result.
     */
    private LinearLayout contentBBg;
    private TextView titleTextView;

    @Override
    protected int getLayoutResource() {
        return R.layout.home_customization_detail_layout;
    }

    @Override
    protected void bindView() {
        bbg = (LinearLayout) findViewById(R.id.home_customization_detail_bbg);
        contentBBg = (LinearLayout) findViewById(R.id.home_customization_detail_content_bbg);
        titleTextView = (TextView) findViewById(R.id.home_customization_title);
        // The title view is hidden here, and the page title comes from the activity's own title
        // bar.
        titleTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void loadData() {
        // The dialog is dismissed first thing in the callback, so it closes whether the request
        // succeeds or fails.
        startProgressDialog();
        ApiManager.getInstance().getHomeCustomization(getIntent().getStringExtra("Intent_HomeCustomizationActivity_url"), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (!checkNetWork(netResult)) {
                    return;
                }
                // An unchecked cast: the result object is expected to be a list of groups.
                List<HomeItemDetail> groups = (List<HomeItemDetail>) netResult.getObject();
                // On an empty result, contentBBg is left as it was, because rows are only cleared
                // when there are groups to show.
                if (groups.isEmpty()) {
                    showEmpty(bbg);
                    return;
                }
                // Clearing first stops rows from a previous load from piling up.
                contentBBg.removeAllViews();
                for (int i = 0; i < groups.size(); i++) {
                    // A final local for each pass lets the click handler open the group from its
                    // own row, not the last one.
                    final HomeItemDetail group = groups.get(i);
                    View itemLayout = View.inflate(HomeCustomizationActivity.this, R.layout.hcitems_item_layout, null);
                    ((TextView) itemLayout.findViewById(R.id.hcitems_item_name)).setText(group.getTitle());
                    // The divider is hidden only under the last row. For 3 groups, rows 0 and 1
                    // show it and row 2 does not.
                    itemLayout.findViewById(R.id.hcitems_item_line).setVisibility(i == groups.size() - 1 ? View.GONE : View.VISIBLE);
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeCustomizationActivity.this, HomeCustomizationItemsActivity.class);
                            // The group travels as an intent extra, so HomeItemDetail must be a
                            // type an Intent can carry.
                            intent.putExtra(HomeCustomizationItemsActivity.Intent_HomeCustomizationItemsActivity_ItemDetail, group);
                            startActivity(intent);
                        }
                    });
                    // Every row is full width and 38dp high, converted to pixels by Utils.dp2px.
                    contentBBg.addView(itemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(38)));
                }
            }
        });
    }
}
