/*
 * Binds each Message to a list row with a relative time, a title and an end-of-list footer. Unless
 * the status is 1, the title gets an inline image through an HTML img tag, whose src the image
 * getter below turns into a sized drawable. The footer shows only on the item flagged as bottom,
 * and only after setShowNoMoreData(true).
 */
package com.norlevik.hdms.app.ui.main.fragment.msg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Message;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.TimeAgo;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class MessageAdapter extends QuickAdapter<Message> {

    /**
     * Starts false, so no row shows the footer until the owner turns it on.
     */
    private boolean showNoMoreData;

    Context mContext;

    public MessageAdapter(Context context, int layoutResId, List<Message> data) {
        super(context, layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Message item) {
        TimeAgo timeAgo = new TimeAgo(StateApplication.getContext());
        // The stored time string is converted to a Date by DateUtil before TimeAgo formats it.
        helper.setText(R.id.message_item_start_textview, timeAgo.timeAgo(DateUtil.stringToDate(item.getTime())));

        // Both branches set the title, so a recycled row never keeps the previous item's text or
        // image.
        if (item.getStatus() == 1) {
            helper.setText(R.id.message_item_title_textview, item.getName());
        } else {
            String textString = "<img src='2131165814'/> " + item.getName();
            TextView messageTextView = helper.getView(R.id.message_item_title_textview);
            messageTextView.setText(Html.fromHtml(textString, getImageGetterInstance(), null));
        }

        helper.setVisible(R.id.message_item_no_more_data_layout, item.isBottom() && showNoMoreData);
    }

    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The src attribute must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException.
                int id = Integer.parseInt(source);
                Drawable d = mContext.getResources().getDrawable(id);
                // scale to a height of 50, falling back to the intrinsic width
                int width = (int)( (float)d.getIntrinsicWidth() / (float)d.getIntrinsicHeight() * 50 );
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, 50);
                return d;
            }
        };
        return imageGetter;
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }
}
