/*
 * Loads the ranking of a course package and lists each learner with rank, department and score,
 * with the names of the first three in the header. The package eid is kept both in a field and in
 * the fragment arguments, so a recreated fragment can still issue the request from
 * onActivityCreated. The reply fills the list through setItems, and titleOf derives each rank from
 * the row's index in items.
 */
package com.norlevik.hdms.app.ui.main.coursepackage.fragment;

import android.os.Bundle;

import com.norlevik.hdms.app.model.coursepackage.CoursePackageTopUser;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.course.fragment.CourseTabListFragment;
import com.norlevik.hdms.app.ui.main.coursepackage.adapter.model.CoursePackageAdapterTopItem;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.List;

/**
 * 课程方案详情的“排行”页签：学员按学习得分排名，前三名在标题行
 */
public class CoursePackageDetailTopsFragment extends CourseTabListFragment<CoursePackageTopUser> {

    private String eid;

    public static CoursePackageDetailTopsFragment newInstance(String eid) {
        CoursePackageDetailTopsFragment fragment = new CoursePackageDetailTopsFragment();
        // Kept in a field for immediate use and in the arguments so it survives recreation, when
        // fields set by newInstance are lost.
        fragment.eid = eid;
        Bundle args = new Bundle();
        args.putString("eid", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the field is null and the eid is restored from the arguments.
        if (eid == null && getArguments() != null) {
            eid = getArguments().getString("eid");
        }
        // Requested each time onActivityCreated runs, so a recreated fragment loads the ranking
        // again.
        ApiManager.getInstance().listCoursePackageTops(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // The reply can arrive after the fragment was removed; isAdded stops it from
                // touching views then.
                if (isAdded() && checkNetWork(netResult)) {
                    List<CoursePackageTopUser> users = (List<CoursePackageTopUser>) netResult.getObject();
                    CoursePackageAdapterTopItem topItem = new CoursePackageAdapterTopItem();
                    // Takes at most three: ten users give the first three, two users give both.
                    topItem.setTopItems(users.subList(0, Math.min(3, users.size())));
                    StringBuilder header = new StringBuilder();
                    for (CoursePackageTopUser user : topItem.getTopItems()) {
                        // For users A, B and C the header becomes 前三名：A、B、C.
                        header.append(header.length() == 0 ? "前三名：" : "、").append(user.getName());
                    }
                    // An empty reply leaves the header empty, so setItems shows 暂无排行 instead.
                    setItems(users, header.toString(), "暂无排行");
                }
            }
        });
    }

    @Override
    protected String titleOf(CoursePackageTopUser item) {
        // The rank is the row's index plus one, so the third row reads "3. " plus the name.
        return (items.indexOf(item) + 1) + ". " + item.getName();
    }

    @Override
    protected String subOf(CoursePackageTopUser item) {
        // Department, a space, then the score formatted by StrUtils.m1, followed by 分.
        return item.getDept() + " " + StrUtils.m1(item.getScore()) + "分";
    }
}
