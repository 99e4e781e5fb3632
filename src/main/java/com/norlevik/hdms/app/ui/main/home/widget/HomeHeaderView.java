/*
 * A titled header row for home sections, with optional right-side controls and a clickable body.
 * The name and the hat view come from one of three sources: a home tile model, global-search data
 * or a study map child. setActionType decides which controls are visible, and setIntentType
 * decides where a body tap leads when a tile model is set. A body tap checks the sources in a
 * fixed order: a tile starts a screen, search data reports its index to OnShowAllListener, and a
 * child opens the directory detail screen. Refresh and setting taps are forwarded to the
 * registered listeners.
 */
package com.norlevik.hdms.app.ui.main.home.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.coursesselection.CourseSelectionActivity;
import com.norlevik.hdms.app.ui.main.coursesselection.RecommendCoursesActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussActivity;
import com.norlevik.hdms.app.ui.main.globalSearch.model.GlobalSearchData;
import com.norlevik.hdms.app.ui.main.home.HomeDirectoryDetailActivity;
import com.norlevik.hdms.app.ui.main.home.HomeFloderActivity;
import com.norlevik.hdms.app.ui.main.home.HomeListActivity;
import com.norlevik.hdms.app.ui.main.home.HomeTagListActivity;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.instructor.InstructorActivity;
import com.norlevik.hdms.app.ui.main.profile.MyLearnTalentActivity;
import com.norlevik.hdms.app.ui.main.studyMap.model.StudyMapChild;
import com.norlevik.hdms.app.util.ThemeConfigUtil;

public class HomeHeaderView extends LinearLayout {

    /**
     * Intent type codes are read only by the body click handler, and only when a tile model is
     * set. None (107) and GSShowAll (109) match no tile case, so a tapped tile header then does
     * nothing. GSShowAll is the only code the global-search path checks.
     */
    public static final int HomeHeaderView_IntentType_Normal = 100;

    public static final int HomeHeaderView_IntentType_Forum = 101;

    public static final int HomeHeaderView_IntentType_Instructor = 102;

    public static final int HomeHeaderView_IntentType_HotCourse = 103;

    public static final int HomeHeaderView_IntentType_News = 104;

    public static final int HomeHeaderView_IntentType_Tag = 105;

    public static final int HomeHeaderView_IntentType_Star = 106;

    public static final int HomeHeaderView_IntentType_None = 107;

    public static final int HomeHeaderView_IntentType_ShowAll = 108;

    public static final int HomeHeaderView_IntentType_GSShowAll = 109;//全局搜索 显示全部

    public static final int HomeHeaderView_IntentType_Release = 110;

    public static final int HomeHeaderView_IntentType_ShowAll2 = 111;


    /**
     * Action type codes choose the right-side controls in setActionType. Normal shows the show-all
     * text and indicator, Refresh shows the refresh and setting controls, and None hides all of
     * them.
     */
    public static final int HomeHeaderView_ActionType_Normal = 200;

    public static final int HomeHeaderView_ActionType_None = 201;

    public static final int HomeHeaderView_ActionType_Refresh = 202;

    /**
     * The hat is hidden for a tile marked as the first section and is shown for every other tile.
     * Search data always shows it.
     */
    private View hat;

    private RelativeLayout bodyBBg;

    private TextView nameTextView;

    private TextView showAllTextView;

    private ImageView indicatorIcon;

    private TextView refreshTextView;

    private ImageView settingIcon;

    /**
     * The big action views are larger tap targets. They share the refresh and setting click
     * listeners with the small controls.
     */
    private View refreshBigActionView;

    private View settingBigActionView;

    private Context mContext;

    /**
     * These defaults apply when a caller never sets them, so a tile header with no intent type
     * navigates as Normal.
     */
    private int intentType = HomeHeaderView_IntentType_Normal;

    private int actionType = HomeHeaderView_ActionType_Normal;

    /**
     * Only one of these three sources decides the click target, checked in the order tile model,
     * search data, study map child. No setter clears the other two, so once a tile model is set it
     * wins over any data or child set later.
     */
    private HomeTileModel tileModel;

    private GlobalSearchData data;

    private StudyMapChild child;

    private OnHomeHeaderRefreshListener onRefreshListener;

    private OnHomeHeaderEditListener onEditListener;

    private OnShowAllListener onShowAllListener;

    public HomeHeaderView(Context context) {
        this(context, null, 0);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The click listener fields are instance initializers. They run after super returns and before
     * the rest of this body, so they already exist when they are attached below.
     */
    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The layout is inflated into this view itself, so the ids looked up next are its
        // children.
        View.inflate(context, R.layout.home_header_layout, this);

        hat = findViewById(R.id.home_header_hat);
        bodyBBg = findViewById(R.id.home_header_body_bbg);
        nameTextView = findViewById(R.id.home_header_name);
        showAllTextView = findViewById(R.id.home_header_show_all_textview);
        indicatorIcon = findViewById(R.id.home_header_indicator);
        refreshTextView = findViewById(R.id.home_header_refresh);
        settingIcon = findViewById(R.id.home_header_setting);
        refreshBigActionView = findViewById(R.id.home_header_refresh_big);
        settingBigActionView = findViewById(R.id.home_header_setting_big);

        bodyBBg.setOnClickListener(bodyBBgAction);
        refreshTextView.setOnClickListener(refreshAction);
        refreshBigActionView.setOnClickListener(refreshAction);
        settingIcon.setOnClickListener(settingAction);
        settingBigActionView.setOnClickListener(settingAction);
    }

    /**
     * The model must be non-null because its name is read at once. The first-section flag decides
     * whether the hat shows.
     */
    public void setTileModel(HomeTileModel tileModel) {
        this.tileModel = tileModel;
        nameTextView.setText(tileModel.getName());
        if (tileModel.isFirstSection()) {
            hat.setVisibility(GONE);
        } else {
            hat.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the other two setters, this leaves the hat visibility as it was.
     */
    public void setChild(StudyMapChild child) {
        this.child = child;
        nameTextView.setText(child.getName());
    }

    /**
     * The title, not a name field, fills the header text for search results.
     */
    public void setData(GlobalSearchData data) {
        this.data = data;
        hat.setVisibility(VISIBLE);
        nameTextView.setText(data.getTitle());
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    /**
     * The value is stored even when it is none of the three action codes, but then no visibility
     * changes.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
        switch (actionType) {
            case HomeHeaderView_ActionType_Normal:
                refreshTextView.setVisibility(GONE);
                settingIcon.setVisibility(GONE);
                refreshBigActionView.setVisibility(GONE);
                settingBigActionView.setVisibility(GONE);

                indicatorIcon.setVisibility(VISIBLE);
                showAllTextView.setVisibility(VISIBLE);
                break;
            case HomeHeaderView_ActionType_Refresh:
                // Test users get no refresh text, but the big refresh area below is still made
                // visible and tappable.
                if (ThemeConfigUtil.isTestUser(mContext)) {
                    refreshTextView.setVisibility(GONE);
                } else {
                    refreshTextView.setVisibility(VISIBLE);
                }
                settingIcon.setVisibility(VISIBLE);
                refreshBigActionView.setVisibility(VISIBLE);
                settingBigActionView.setVisibility(VISIBLE);

                indicatorIcon.setVisibility(GONE);
                showAllTextView.setVisibility(GONE);
                break;
            case HomeHeaderView_ActionType_None:
                refreshTextView.setVisibility(GONE);
                settingIcon.setVisibility(GONE);
                refreshBigActionView.setVisibility(GONE);
                settingBigActionView.setVisibility(GONE);

                indicatorIcon.setVisibility(GONE);
                showAllTextView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setOnRefreshListener(OnHomeHeaderRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnEditListener(OnHomeHeaderEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setOnShowAllListener(OnShowAllListener onShowAllListener) {
        this.onShowAllListener = onShowAllListener;
    }

    /**
     * A tile model is dispatched on intentType. Search data calls the show-all listener only for
     * GSShowAll and only when a listener is set. A study map child always opens the directory
     * detail screen.
     */
    View.OnClickListener bodyBBgAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tileModel != null) {
                Intent intent;
                switch (intentType) {
                    case HomeHeaderView_IntentType_Normal:
                        // Tag-only tiles open the center screen keyed by the tag id. A tag_type of
                        // 2 sends type 4, 5 sends 5, and 1 sends 9. Any other tag_type sends no
                        // type extra at all.
                        if (tileModel.isTagOnly()) {
                            intent = new Intent(mContext, CenterActivity.class);
                            intent.putExtra("Intent_CenterActivity_Title", tileModel.getName());
                            intent.putExtra("Intent_CenterActivity_Sort_id", tileModel.getTag_eid());
                            if (tileModel.getTag_type() == 2) {
                                intent.putExtra("Intent_CenterActivity_Type", 4);
                            }else if (tileModel.getTag_type() == 5) {
                                intent.putExtra("Intent_CenterActivity_Type", 5);
                            }else if (tileModel.getTag_type() == 1) {
                                intent.putExtra("Intent_CenterActivity_Type", 9);
                            }
                            mContext.startActivity(intent);
                        }else {
                            intent = new Intent(mContext, HomeListActivity.class);
                            intent.putExtra("Intent_HomeListActivity_Eparent_id", tileModel.getEid());
                            intent.putExtra("Intent_HomeListActivity_Name", tileModel.getName());
                            // The type extra 100 equals HomeHeaderView_IntentType_Normal. The News
                            // case below passes 104, which is the value of
                            // HomeHeaderView_IntentType_News.
                            intent.putExtra("Intent_HomeListActivity_Type", 100);
                            mContext.startActivity(intent);
                        }
                        break;
                    case HomeHeaderView_IntentType_Forum:
                        intent = new Intent(mContext, DiscussActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case HomeHeaderView_IntentType_HotCourse:
                        intent = new Intent(mContext, RecommendCoursesActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case HomeHeaderView_IntentType_Instructor:
                        Intent instructorIntent = new Intent(mContext, InstructorActivity.class);
                        mContext.startActivity(instructorIntent);
                        break;
                    case HomeHeaderView_IntentType_Tag:
                        intent = new Intent(mContext, HomeTagListActivity.class);
                        intent.putExtra("Intent_HomeTagListActivity_Eid", tileModel.getEid());
                        intent.putExtra("Intent_HomeTagListActivity_Name", tileModel.getName());
                        mContext.startActivity(intent);
                        break;
                    case HomeHeaderView_IntentType_News:
                        intent = new Intent(mContext, HomeListActivity.class);
                        intent.putExtra("Intent_HomeListActivity_Eparent_id", tileModel.getEid());
                        intent.putExtra("Intent_HomeListActivity_Name", tileModel.getName());
                        intent.putExtra("Intent_HomeListActivity_Type", 104);
                        mContext.startActivity(intent);
                        break;
                    case HomeHeaderView_IntentType_Star:
                        intent = new Intent(mContext, MyLearnTalentActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case HomeHeaderView_IntentType_ShowAll:
                        // ShowAll opens the directory detail screen with only the tile's eid and
                        // name. The child path below adds params for the same screen.
                        intent = new Intent(mContext, HomeDirectoryDetailActivity.class);
                        intent.putExtra("Intent_HomeDirectoryDetailActivity_Eid", tileModel.getEid());
                        intent.putExtra("Intent_HomeDirectoryDetailActivity_Title", tileModel.getName());
                        mContext.startActivity(intent);
                        break;
                    case HomeHeaderView_IntentType_Release:
                        intent = new Intent(mContext, CourseSelectionActivity.class);
                        mContext.startActivity(intent);
                        break;
                    // The folder screen gets the tile's eid and name plus the fixed param
                    // "folder".
                    case HomeHeaderView_IntentType_ShowAll2:
                        intent = new Intent(mContext, HomeFloderActivity.class);
                        intent.putExtra("Intent_HomeFloderActivity_Eid", tileModel.getEid());
                        intent.putExtra("Intent_HomeFloderActivity_Title", tileModel.getName());
                        intent.putExtra("Intent_HomeFloderActivity_Param", "folder");
                        mContext.startActivity(intent);
                    default:
                        break;
                }
            } else if (data != null) {
                if (intentType == HomeHeaderView_IntentType_GSShowAll && onShowAllListener != null) {
                    onShowAllListener.onShowAll(data.getDataIndex());
                }
            }else if (child != null){
                // The child's parent id becomes the directory eid and its own eid goes in Param2.
                // The "children" param and the study-map flag are set alongside.
                Intent intent = new Intent(mContext, HomeDirectoryDetailActivity.class);
                intent.putExtra("Intent_HomeDirectoryDetailActivity_Eid", child.getEparent_id());
                intent.putExtra("Intent_HomeDirectoryDetailActivity_Title", child.getName());
                intent.putExtra("Intent_HomeDirectoryDetailActivity_Param2", child.getEid());
                intent.putExtra("Intent_HomeDirectoryDetailActivity_Param", "children");
                intent.putExtra("Intent_HomeDirectoryDetailActivity_StudyMap", true);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * Both refresh views share this listener, and taps are dropped while no listener is
     * registered.
     */
    View.OnClickListener refreshAction = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    };

    /**
     * The setting icon and the big setting area both come here. With no edit listener the tap does
     * nothing.
     */
    View.OnClickListener settingAction = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onEditListener != null) {
                onEditListener.onEdit();
            }
        }
    };

    public interface OnHomeHeaderRefreshListener {

        public void onRefresh();
    }

    public interface OnHomeHeaderEditListener {

        public void onEdit();
    }

    /**
     * Receives the dataIndex of the tapped global-search section.
     */
    public interface OnShowAllListener {

        public void onShowAll(int index);
    }
}
