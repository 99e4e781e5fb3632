/*
 * Renders one step of a vertical growth path: a numbered circle, an icon, the name, the course
 * count, the range, and dashed connector lines above and below. The bottom line and the circle
 * colour follow the item's own learning status. The top line follows the previous item's status,
 * so adjacent rows join with matching segments. The index and last flags decide which lines are
 * visible, and the footer shows on the bottom item only after setShowNoMoreData(true).
 */
package com.norlevik.hdms.app.ui.main.growthPath.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathData;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;
import java.util.Locale;

public class GrowthPathAdapter extends QuickAdapter<GrowthPathData> {

    private boolean showNoMoreData;

    public GrowthPathAdapter(Context context, int layoutResId, List<GrowthPathData> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, GrowthPathData item) {

        RoundTextView roundTextView = helper.getView(R.id.growth_path_item_serial_num_textview);
        roundTextView.setCircle();
        // The index is zero-based, so the first step shows 1. The fixed Locale.CHINA keeps the
        // digit format independent of the device locale.
        roundTextView.setText(String.format(Locale.CHINA, "%d", item.getIndex() + 1));

        RoundImageView imageView = helper.getView(R.id.growth_path_item_icon);
        ImageLoaderUtil.sx_displayImage(item.getImage(), imageView);

        helper.setText(R.id.growth_path_item_name_textview, item.getName());
        helper.setText(R.id.growth_path_item_count_textview, String.format(Locale.CHINA, "含%d门课程", item.getCourseSize()));
        // The "%s" format turns a null range into the text "null".
        helper.setText(R.id.growth_path_item_entry_textview, String.format(Locale.CHINA, "%s", item.getRange()));

        ImageView topLine = helper.getView(R.id.growth_path_item_top_line);
        ImageView bottomLine = helper.getView(R.id.growth_path_item_bottom_line);

        // Example: a single-item list (index 0 and last) hides both lines, the first of several
        // hides only the top, and the last hides only the bottom. Each branch sets both
        // visibilities because rows are recycled.
        if (item.getIndex() == 0 && item.isLast()) {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else if (item.getIndex() == 0) {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
        } else if (item.isLast()) {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }

        // Codes other than 1, 2 and 3, including 0, fall to the default grey line and colour.
        switch (item.getLearnStatus()) {
            //未开始
            case 1:
                bottomLine.setImageResource(R.drawable.dash_ver_line_unbegin);
                roundTextView.setBackgroundColor(context.getResources().getColor(R.color._45afff));
                break;
            //进行中
            case 2:
                bottomLine.setImageResource(R.drawable.dash_ver_line_ing);
                roundTextView.setBackgroundColor(context.getResources().getColor(R.color._FF6B6B));
                break;
            //已结束
            case 3:
                bottomLine.setImageResource(R.drawable.dash_ver_line_end);
                roundTextView.setBackgroundColor(context.getResources().getColor(R.color._6BCB77));
                break;
            default:
                bottomLine.setImageResource(R.drawable.dash_ver_line_none);
                roundTextView.setBackgroundColor(context.getResources().getColor(R.color._C4C4C4));
                break;
        }

        // The fragment sets preLearnStatus only for entries after the first. The first row's top
        // line is hidden anyway, so whatever this picks for it is not seen.
        switch (item.getPreLearnStatus()) {
            //未开始
            case 1:
                topLine.setImageResource(R.drawable.dash_ver_line_unbegin);
                break;
            //进行中
            case 2:
                topLine.setImageResource(R.drawable.dash_ver_line_ing);
                break;
            //已结束
            case 3:
                topLine.setImageResource(R.drawable.dash_ver_line_end);
                break;
            default:
                topLine.setImageResource(R.drawable.dash_ver_line_none);
                break;
        }

        // Only the bottom item can show the footer, and only once the owner has enabled it.
        helper.setVisible(R.id.growth_path_item_no_more_data_layout, item.isBottom() && showNoMoreData);
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }
}
