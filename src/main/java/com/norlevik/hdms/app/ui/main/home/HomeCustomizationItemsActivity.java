/*
 * Shows one level of a home customization entry as a tappable list and routes each tap to the
 * matching screen. initView reads the HomeItemDetail passed in the intent, builds one row per
 * entry of its first group into contentBBg, and gives each row a click listener that calls
 * didSelectedItemDetail with that row's entry. didSelectedItemDetail first stops entries whose
 * status marks them as not ready, then picks a target activity by the entry's type string and
 * fills that activity's intent extras from the entry's eid, title and sort id.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.home.HomeItemDetail;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussForumActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataFolderActivity;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.norlevik.hdms.app.util.ViewUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeCustomizationItemsActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a Serializable HomeItemDetail; without it
     * the screen shows only the empty state.
     */
    static final String Intent_HomeCustomizationItemsActivity_ItemDetail = "Intent_HomeCustomizationItemsActivity_ItemDetail";
    private LinearLayout bbg;
    private LinearLayout contentBBg;
    private TextView titleTextView;
    private HomeItemDetail itemDetail;

    /**
     * Starts empty and is replaced, not appended to, by the first group's entries in initView.
     */
    private List<HomeItemDetail> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.home_customization_detail_layout;
    }

    @Override
    protected void bindView() {

        bbg = (LinearLayout) findViewById(R.id.home_customization_detail_bbg);
        contentBBg = (LinearLayout) findViewById(R.id.home_customization_detail_content_bbg);
        titleTextView = (TextView) findViewById(R.id.home_customization_title);
    }

    @Override
    protected void initView() {
        super.initView();

        // Null when the extra is missing, which leads to the empty state in the else branch at the
        // end.
        itemDetail = (HomeItemDetail) getIntent().getSerializableExtra(Intent_HomeCustomizationItemsActivity_ItemDetail);

        if (itemDetail!=null) {

            // A null or empty group list shows the empty state, but the screen title below is
            // still set when the detail has one.
            if (itemDetail.getItems()==null || itemDetail.getItems().size()<=0) {

                showEmpty(bbg);
            } else {

                titleTextView.setText(itemDetail.getTitle());
                // Only the first group's entries are listed and any later groups are ignored.
                items = itemDetail.getItems().get(0).getItems();

                showContent();

                // Clearing first keeps rows from piling up if initView runs again on the same view
                // tree.
                contentBBg.removeAllViews();

                for (int i = 0; i < items.size(); i++) {

                    final HomeItemDetail detail = items.get(i);

                    // Inflated with no parent, so the row's size comes from the layout params
                    // passed to addView.
                    View itemLayout = View.inflate(this, R.layout.hcitems_item_layout, null);
                    // This local hides the field of the same name; only the row's label is set
                    // through it.
                    TextView titleTextView = (TextView) itemLayout.findViewById(R.id.hcitems_item_name);
                    ImageView arrowImageView = (ImageView) itemLayout.findViewById(R.id.hcitems_item_arrow);
                    View line = itemLayout.findViewById(R.id.hcitems_item_line);
                    titleTextView.setText(detail.getTitle());
                    // Status 1 or 2 shows the arrow and any other status hides it while keeping
                    // its space; a status 2 row still ends in the not-ready toast when tapped.
                    if (detail.getStatus() == 1 || detail.getStatus() == 2) {

                        arrowImageView.setVisibility(View.VISIBLE);
                    } else {

                        arrowImageView.setVisibility(View.INVISIBLE);
                    }
                    // The divider is dropped only under the last row, e.g. with 3 entries rows 0
                    // and 1 show it and row 2 does not.
                    if (i == items.size()-1) {

                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    // detail is a fresh final local on each pass, so every listener keeps its own
                    // entry.
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            didSelectedItemDetail(detail);
                        }
                    });
                    // Every row gets full width and a fixed height of 38 dp converted to pixels.
                    contentBBg.addView(itemLayout, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(38)));
                }
                // Font scaling is reapplied only after all rows exist, so the newly added rows are
                // included.
                FontSizeUtil.onDynamicContentUpdated(this.contentBBg);

                ViewUtil.addRoundShadow(this, contentBBg, 14, 1, 14, 1);
            }

            if (itemDetail.getTitle()!=null) {

                setTitle(itemDetail.getTitle());
            }
        } else {

            showEmpty(bbg);
        }
    }

    /**
     * Entries with status -1 or 2 stop at a toast before the type is read; the type match ignores
     * case, and any type not listed falls through to showDetailTask with the type, the eid and an
     * empty string.
     */
    private void didSelectedItemDetail(HomeItemDetail detail) {

        String type = detail.getType();
        String eid = detail.getEid();
        String title = detail.getTitle();
        String sort_id = detail.getSort_id();
        int status = detail.getStatus();

        if (status == -1 || status == 2) {

            ToastUtil.showLongToast("正在准备中...");
            return;
        }

        if (type.equalsIgnoreCase("courseDetails")) {

            Intent intent = new Intent(HomeCustomizationItemsActivity.this, CourseDetailActivity.class);
            intent.putExtra("Intent_CourseDetailActivity_CourseId", eid);
            startActivity(intent);
        } else if (type.equalsIgnoreCase("courseCenterBranch")) {

            Intent intent = new Intent(HomeCustomizationItemsActivity.this, CenterActivity.class);
            intent.putExtra("Intent_CenterActivity_Sort_id", sort_id);
            intent.putExtra("Intent_CenterActivity_Title", title);
            intent.putExtra("Intent_CenterActivity_Type", 4);
            startActivity(intent);
        } else if (type.equalsIgnoreCase("coursePackageDetails")) {

            Intent intent = new Intent(HomeCustomizationItemsActivity.this, CoursePackageDetailActivity.class);
            intent.putExtra("Intent_CoursePackageDetailActivity_Eid", eid);
            startActivity(intent);
        } else if (type.equalsIgnoreCase("eva")) {

            Intent intent = new Intent(HomeCustomizationItemsActivity.this, EvaDetailActivity.class);
            intent.putExtra("Intent_EvaDetailActivity_eid", eid);
            startActivity(intent);
        } else if (type.equalsIgnoreCase("forum") ||
                type.equalsIgnoreCase("subForum")) {

            // Both forum and subForum open the same forum screen, flagged as opened from
            // customization.
            Intent intent = new Intent(HomeCustomizationItemsActivity.this, DiscussForumActivity.class);
            intent.putExtra("Intent_DiscussFolderDetailActivity_eid", eid);
            intent.putExtra("Intent_DiscussFolderDetailActivity_fromCustomization", true);
            startActivity(intent);
        } else if (type.equalsIgnoreCase("docCenterFolder")) {

            Intent intent = new Intent(HomeCustomizationItemsActivity.this, EDataFolderActivity.class);
            intent.putExtra("Intent_EDataFolderActivity_eid", eid);
            intent.putExtra("Intent_EDataFolderActivity_title", title);
            startActivity(intent);
        } else if (type.equalsIgnoreCase("portlet")) {

            Intent intent = new Intent(HomeCustomizationItemsActivity.this, HomePortletActivity.class);
            intent.putExtra("Intent_HomePortletActivity_title", title);
            // The portlet page URL is formed by appending the eid to a fixed query string.
            intent.putExtra("Intent_HomePortletActivity_url", "https://portal.example/m/portlet/PortletItem/BO.cobo?action=view&eid=" + eid);
            startActivity(intent);
        } else {

            showDetailTask(type, eid, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
