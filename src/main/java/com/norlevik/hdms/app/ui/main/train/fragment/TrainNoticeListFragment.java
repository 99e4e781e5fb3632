/*
 * Shows the notices held in a training's TrainDetail as a list of name and time rows. The detail
 * travels in the arguments Bundle so that onCreateView can reread it. bindView builds an inline
 * adapter over getMsgs(), and onActivityCreated, which runs after the view exists, switches to an
 * empty page when there are no messages.
 */
package com.norlevik.hdms.app.ui.main.train.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Message;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

/**
 * 培训的通知（TrainDetail 的 msgs）：内容和时间；没有时显示空页
 */
public class TrainNoticeListFragment extends BaseFragment {

    private TrainDetail trainDetail;
    private ListView listView;

    /**
     * Sets both the field and the serialized argument. onCreateView reads the argument, which
     * Android keeps when it recreates the fragment; the field alone would be lost.
     */
    public static TrainNoticeListFragment newInstance(TrainDetail trainDetail) {
        TrainNoticeListFragment fragment = new TrainNoticeListFragment();
        fragment.trainDetail = trainDetail;
        Bundle args = new Bundle();
        args.putSerializable("trainDetail", trainDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trainDetail = (TrainDetail) getArguments().getSerializable("trainDetail");
        View view = inflater.inflate(R.layout.train_list_fragment_layout, null);
        bindView(view);
        return view;
    }

    @Override
    protected void bindView(View view) {
        listView = (ListView) view.findViewById(R.id.train_list_fragment_listview);
        // The adapter is given the message list straight from the detail, so the rows reflect that
        // list as it was when the view was bound.
        listView.setAdapter(new FontScaleQuickAdapter<Message>(getContext(), R.layout.train_notice_item_layout,
                trainDetail.getMsgs()) {
            @Override
            protected void convert(BaseAdapterHelper helper, Message item) {
                helper.setText(R.id.train_notice_item_name, item.getName());
                helper.setText(R.id.train_notice_item_time, item.getTime());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This check has to follow bindView because showEmpty receives listView, which is only
        // assigned there.
        if (trainDetail.getMsgs().isEmpty()) {
            showEmpty(listView, "暂无通知");
        }
    }
}
