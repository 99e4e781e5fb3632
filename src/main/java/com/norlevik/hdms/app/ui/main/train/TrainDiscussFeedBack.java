/*
 * Handles the result of a discussion-list request for TrainDiscussActivity by writing straight
 * into that activity's package-visible fields. It stops the pull-to-refresh indicator, replaces
 * the shared dataArray and creates the adapter if needed. It then attaches one of two list headers
 * and shows either the list or an empty view.
 */
package com.norlevik.hdms.app.ui.main.train;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussAdapter;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;

import java.util.List;

class TrainDiscussFeedBack implements IFeedBack {

    final TrainDiscussActivity activity;

    TrainDiscussFeedBack(final TrainDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void feedBack(NetResult netResult) {

        // Runs before the success check, so a failed request still ends the refresh animation but
        // leaves the previously shown list and dataArray untouched.
        RefreshUtil.finishRefresh(activity.refreshLayout);
        if (netResult.isSuccess()){
            // Raw, unchecked cast: the result object is assumed to be a List of discussion items
            // that the adapter can display.
            List discusses = (List) netResult.getObject();
            activity.dataArray.clear();
            activity.dataArray.addAll(discusses);
            // The adapter is built once over dataArray and reused on later refreshes; setAdapter
            // below is still called every time.
            if (activity.discussAdapter == null){
                activity.discussAdapter = new DiscussAdapter(activity,
                        R.layout.discuss_item_layout,
                        activity.dataArray);
            }

            // More than one monitor selects the multi-monitor header, otherwise the plain one. An
            // add happens only while fewer than two headers are attached, which limits how many
            // copies repeated refreshes can stack.
            if (activity.mDiscuss.getMonitors().size() > 1){
                if (activity.trainDiscussListview.getHeaderViewsCount() < 2) {
                    activity.trainDiscussListview.addHeaderView(activity.mutilHeadView);
                }
            } else {
                if (activity.trainDiscussListview.getHeaderViewsCount() < 2) {
                    activity.trainDiscussListview.addHeaderView(activity.headView);
                }
            }

            activity.setHeadData();

            activity.trainDiscussListview.setAdapter(activity.discussAdapter);
            FontSizeUtil.refreshListHeaderFooters(activity.trainDiscussListview);

            // With no items the adapter is cleared and the empty view replaces the list; otherwise
            // content is shown and the adapter receives the whole new dataArray.
            if (activity.dataArray.isEmpty()){
                activity.discussAdapter.clear();
                activity.showEmpty(activity.trainDiscussListview);
            } else {
                activity.showContent();
                activity.discussAdapter.replaceAll(activity.dataArray);
            }
        }
    }

}
