/*
 * Shows a training's class monitors as an avatar-and-name list built from the TrainDetail given to
 * newInstance. The detail travels in the arguments Bundle so that onCreateView can reread it.
 * bindView then builds an inline adapter over the monitor list, and onActivityCreated, which runs
 * after the view exists, switches to an empty page when that list has no entries.
 */
package com.norlevik.hdms.app.ui.main.train.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.DiscussMonitor;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

/**
 * 培训的班委：头像和姓名；没有时显示空页
 */
public class TrainMonitorListFragment extends BaseFragment {

    private TrainDetail trainDetail;
    private ListView listView;

    /**
     * Sets both the field and the serialized argument. onCreateView reads the argument, which
     * Android keeps when it recreates the fragment; the field alone would be lost.
     */
    public static TrainMonitorListFragment newInstance(TrainDetail trainDetail) {
        TrainMonitorListFragment fragment = new TrainMonitorListFragment();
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
        // The adapter is given the monitor list straight from the detail, and avatars load through
        // ImageLoaderUtil.
        listView.setAdapter(new FontScaleQuickAdapter<DiscussMonitor>(getContext(), R.layout.train_monitor_item_layout,
                trainDetail.getPlan().getMonitors()) {
            @Override
            protected void convert(BaseAdapterHelper helper, DiscussMonitor item) {
                ImageLoaderUtil.displayAvatarImage(item.getImage(), (ImageView) helper.getView(R.id.train_monitor_item_avatar));
                helper.setText(R.id.train_monitor_item_name, item.getName());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This check has to follow bindView because showEmpty receives listView, which is only
        // assigned there.
        if (trainDetail.getPlan().getMonitors().isEmpty()) {
            showEmpty(listView, "暂无班委");
        }
    }
}
