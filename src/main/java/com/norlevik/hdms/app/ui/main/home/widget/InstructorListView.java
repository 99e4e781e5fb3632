/*
 * A home tile that lists instructors under a HomeHeaderView whose body opens the instructor
 * screen. setTileModel sets up the header and keeps the tile's instructor list. notifyDataChanged
 * then rebuilds one inflated row per instructor with name, department and a circular avatar.
 */
package com.norlevik.hdms.app.ui.main.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.home.HomeLinearLayout;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.Instructor;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;

import java.util.List;

public class InstructorListView extends HomeLinearLayout {

    private Context mContext;

    private HomeTileModel tileModel;

    private List<Instructor> dataArray;

    private HomeHeaderView headerView;

    private LinearLayout bodyBBg;

    public InstructorListView(Context context) {
        this(context, null, 0);
    }

    public InstructorListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstructorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View.inflate(context, R.layout.home_instructor_layout, this);
        headerView = findViewById(R.id.home_instructor_header);
        bodyBBg = findViewById(R.id.home_instructor_body_bbg);
    }

    public void setTileModel(HomeTileModel tileModel) {
        this.tileModel = tileModel;
        // With a null model nothing changes, and dataArray stays as before.
        if (tileModel != null) {
            headerView.setTileModel(tileModel);
            headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_Instructor);
            headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
            dataArray = tileModel.getData().getInstructors();
        }
    }

    /**
     * Requires an earlier setTileModel with a non-null model, because dataArray is null until
     * then. Clears the container first, so repeat calls do not stack rows.
     */
    public void notifyDataChanged() {
        bodyBBg.removeAllViews();
        for (int i = 0; i < dataArray.size(); i++) {
            Instructor instructor = dataArray.get(i);
            // Null entries are skipped, so the row count can be lower than the list size.
            if (instructor != null) {
                View view = View.inflate(mContext, R.layout.home_instructor_item_layout, null);
                TextView nameTextView = view.findViewById(R.id.home_instructor_item_name);
                TextView deptTextView = view.findViewById(R.id.home_instructor_item_dept);
                View lastMarginView = view.findViewById(R.id.home_instructor_item_last_margin_view);
                RoundImageView iconView = view.findViewById(R.id.home_instructor_item_icon);
                nameTextView.setText(instructor.getName());
                deptTextView.setText(instructor.getDept());
                // Only an instructor flagged last shows the extra trailing margin view.
                if (instructor.isLast()) {
                    lastMarginView.setVisibility(VISIBLE);
                } else {
                    lastMarginView.setVisibility(GONE);
                }
                iconView.setCircle();
                ImageLoaderUtil.sx_displayAvatarImage(instructor.getImage(), iconView);
                bodyBBg.addView(view);
            }
        }
        // Runs once, after every row has been added.
        applyFontScaleAfterContentUpdate();
    }
}
