/*
 * Shows the courses of one growth path, identified by eid, in a pull-to-refresh list. newInstance
 * stores eid both in a field and in the fragment arguments. The arguments outlive recreation while
 * the field does not, so onActivityCreated reads eid back from them. onCreateView binds the
 * inherited list and refresh views that initView needs.
 */
package com.norlevik.hdms.app.ui.main.growthPath.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.hdms.app.R;

/**
 * 成长路径的课程：eid 为成长路径 Id
 */
public class GrowthPathCourseFragment extends BaseGrowthPathFragment {

    public static GrowthPathCourseFragment newInstance(String eid) {
        GrowthPathCourseFragment fragment = new GrowthPathCourseFragment();
        // The field gives eid right away. The arguments copy below is the one that survives when
        // the system recreates the fragment.
        fragment.eid = eid;
        Bundle args = new Bundle();
        args.putString("eid", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.growth_path_course_layout, container, false);
        // ptr and refreshLayout must be assigned here, before onActivityCreated calls initView.
        ptr = rootView.findViewById(R.id.growth_path_course_listview);
        refreshLayout = rootView.findViewById(R.id.growth_path_course_refresh_layout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // eid is read back from the arguments, so a recreated fragment still has the path id.
            eid = getArguments().getString("eid");
        }
        initView();
    }
}
