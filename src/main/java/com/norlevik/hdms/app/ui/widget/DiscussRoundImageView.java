/*
 * Round avatar view that acts as its own click listener and opens a DiscussCreatorInfoDialog for
 * the creator and thread given to setData.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norlevik.hdms.app.ui.main.discuss.dialog.DiscussCreatorInfoDialog;

/**
 * 讨论里的头像：点击弹出发帖人信息（DiscussCreatorInfoDialog）
 */
public class DiscussRoundImageView extends RoundImageView implements View.OnClickListener {

    private Context mContext;
    private String creatorEid;
    private String threadEid;

    public DiscussRoundImageView(Context context) {
        this(context, null);
    }

    public DiscussRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnClickListener call would replace this listener and stop the dialog from
        // opening.
        setOnClickListener(this);
    }

    /**
     * 头像所属的人和所在的帖子
     */
    public void setData(Context context, String creatorEid, String threadEid) {
        this.mContext = context;
        this.creatorEid = creatorEid;
        this.threadEid = threadEid;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setData, or with an empty creatorEid, do nothing; threadEid is passed on
        // even when it is empty.
        if (mContext == null || TextUtils.isEmpty(creatorEid)) {
            return;
        }
        new DiscussCreatorInfoDialog(mContext)
                .builder(creatorEid, threadEid)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show();
    }
}
