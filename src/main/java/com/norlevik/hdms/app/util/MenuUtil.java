/*
 * Maps a home-page entry key to the Intent that opens its screen. Callers set eid, title and
 * tag_type through the setters before calling getIntent, since only the "growthPath" and "tag"
 * branches read them. The fields persist across calls, so a reused instance still carries the
 * previous entry's values unless they are set again.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;
import android.content.Intent;

import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.coursesselection.CourseSelectionActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussActivity;
import com.norlevik.hdms.app.ui.main.growthPath.GrowthPathActivity;
import com.norlevik.hdms.app.ui.main.jobMap.JobMapActivity;
import com.norlevik.hdms.app.ui.main.report.AnnualReportActivity;

/**
 * 应用的 key 对应的页面；eid、title、tag_type 为入口带的参数（首页入口瓦片）
 */
public class MenuUtil {

    private String eid;
    private String title;
    private int tag_type;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    /**
     * 未知的 key 返回 null
     */
    public Intent getIntent(String key, Context context) {
        // Returning early matters because a switch on a null String throws NullPointerException.
        if (key == null) return null;
        Intent intent;
        switch (key) {
            case "SuggCourses":
                return new Intent(context, CourseSelectionActivity.class);
            case "growthPath":
                intent = new Intent(context, GrowthPathActivity.class);
                // The target id extra is added only when eid is non-empty, so otherwise the growth
                // path screen is opened with no id at all.
                if (eid != null && eid.length() > 0) {
                    intent.putExtra(GrowthPathActivity.Intent_GrowthPathActivity_Etarget_id, eid);
                }
                return intent;
            case "jobMap":
                return new Intent(context, JobMapActivity.class);
            case "forum":
                return new Intent(context, DiscussActivity.class);
            case "annualdata":
                return new Intent(context, AnnualReportActivity.class);
            case "tag":
                // 标签：类型 2、5、1 对应课程中心的 4、5、9（同首页的标签瓦片）
                intent = new Intent(context, CenterActivity.class);
                // Title and sort id are put even when they are null; the receiving screen gets
                // whatever the setters last stored.
                intent.putExtra("Intent_CenterActivity_Title", title);
                intent.putExtra("Intent_CenterActivity_Sort_id", eid);
                // Any tag_type outside the three handled values, including the default 0, leaves
                // the Type extra unset.
                if (tag_type == 2) {
                    intent.putExtra("Intent_CenterActivity_Type", 4);
                } else if (tag_type == 5) {
                    intent.putExtra("Intent_CenterActivity_Type", 5);
                } else if (tag_type == 1) {
                    intent.putExtra("Intent_CenterActivity_Type", 9);
                }
                return intent;
            default:
                return null;
        }
    }
}
