/*
 * Binds each evaluation to a row that shows its name and a publish button. A click sends the
 * evaluation's id and name to the chat room as a custom attachment, then hides the evaluation
 * list, but only when the adapter lives in the player activity.
 */
package com.norlevik.hdms.app.ui.main.live.Adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.livestreaming.EvaAttachment;
import com.norlevik.hdms.app.model.livestreaming.LiveAttendEvaluation;
import com.norlevik.hdms.app.ui.main.live.LivePlayerActivity;

import java.util.List;

/**
 * 直播的课程评估（主播看）：点“发布”把评估发到聊天室，学员在消息里点它参加
 */
public class LivePlayerEvaAdapter extends QuickAdapter<LiveAttendEvaluation> {

    public LivePlayerEvaAdapter(Context context, int layoutResId, List<LiveAttendEvaluation> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final LiveAttendEvaluation item) {
        helper.setText(R.id.live_player_eva_item_name, item.getName());
        helper.getView(R.id.live_player_eva_item_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the player activity the button does nothing.
                if (context instanceof LivePlayerActivity) {
                    LivePlayerActivity activity = (LivePlayerActivity) context;
                    // item is final, so the listener captures the evaluation bound to this row at
                    // bind time; a recycled row gets a new listener on its next bind.
                    activity.sendCustomMsg(new EvaAttachment(item.getEid(), item.getName()));
                    activity.setEvaListViewHidden();
                }
            }
        });
    }
}
