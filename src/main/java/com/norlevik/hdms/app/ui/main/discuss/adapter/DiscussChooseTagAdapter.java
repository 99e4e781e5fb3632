/*
 * Renders a list of selectable tags as one visually grouped card, where each row's shadow
 * background and edge pieces depend on whether it is the first, last, only or a middle row of the
 * list. Tapping a row's check icon flips that tag's selected flag in the model, rebinds the whole
 * list, and then reports the changed tag to the listener passed in at construction.
 */
package com.norlevik.hdms.app.ui.main.discuss.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussChooseTag;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class DiscussChooseTagAdapter extends QuickAdapter<DiscussChooseTag> {

    public interface OnSelectedChangeListener {
        void onChange(DiscussChooseTag tag);
    }

    /**
     * May be null; the click handler checks for null before calling it.
     */
    private OnSelectedChangeListener onSelectedChangeListener;

    public DiscussChooseTagAdapter(Context context, int layoutRes, List<DiscussChooseTag> tags,
                                   OnSelectedChangeListener onSelectedChangeListener) {
        super(context, layoutRes, tags);
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final DiscussChooseTag item) {
        TextView tv = helper.getView(R.id.discuss_choose_tag_item_name_textview);
        tv.setText(item.getName());

        // The divider shows under every row except the last, so a three-row list draws two
        // dividers.
        helper.setVisible(R.id.discuss_choose_tag_item_line, !item.isLast());
        // All four edge pieces are hidden first because rows are recycled; the branches below then
        // switch on only the pieces the row's position needs.
        helper.setVisible(R.id.discuss_choose_tag_item_first_bottom, false);
        helper.setVisible(R.id.discuss_choose_tag_item_first_bottom_inside, false);
        helper.setVisible(R.id.discuss_choose_tag_item_first_top_inside, false);
        helper.setVisible(R.id.discuss_choose_tag_item_first_top_out, false);
        // A one-row list is both first and last, so this case must be tested before the
        // single-flag branches, otherwise it would get only the top pieces.
        if (item.isFirst() && item.isLast()) {
            helper.setVisible(R.id.discuss_choose_tag_item_first_top_inside, true);
            helper.setVisible(R.id.discuss_choose_tag_item_first_top_out, true);
            helper.setVisible(R.id.discuss_choose_tag_item_first_bottom_inside, true);
            helper.setVisible(R.id.discuss_choose_tag_item_first_bottom, true);
            helper.setBackgroundRes(R.id.discuss_choose_tag_item_bbg, R.drawable.round_shadow_bbg);
        } else if (item.isFirst()) {
            helper.setVisible(R.id.discuss_choose_tag_item_first_top_inside, true);
            helper.setVisible(R.id.discuss_choose_tag_item_first_top_out, true);
            helper.setBackgroundRes(R.id.discuss_choose_tag_item_bbg, R.drawable.left_top_right_shadow_bbg);
        } else if (item.isLast()) {
            helper.setVisible(R.id.discuss_choose_tag_item_first_bottom_inside, true);
            helper.setBackgroundRes(R.id.discuss_choose_tag_item_bbg, R.drawable.left_bottom_right_shadow_bbg);
            helper.setVisible(R.id.discuss_choose_tag_item_first_bottom, true);
        } else {
            helper.setBackgroundRes(R.id.discuss_choose_tag_item_bbg, R.drawable.left_right_shadow_bbg);
        }

        // The icon follows the model's selected flag on each bind rather than any state kept on
        // the view.
        ImageView checkImgView = helper.getView(R.id.discuss_choose_tag_item_check_icon);
        if (item.isSelected()) {
            checkImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_v4_check_able));
        } else {
            checkImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_v4_check_disable));
        }
        checkImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before notifyDataSetChanged so the rebind draws the new
                // icon, and the listener then receives the item already in its new state.
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();
                if (onSelectedChangeListener != null) {
                    onSelectedChangeListener.onChange(item);
                }
            }
        });
    }
}
