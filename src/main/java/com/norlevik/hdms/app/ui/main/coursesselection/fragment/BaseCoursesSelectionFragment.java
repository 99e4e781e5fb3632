/*
 * BaseFragment subclass with no behaviour of its own that only declares the three-value DataType
 * enum.
 */
package com.norlevik.hdms.app.ui.main.coursesselection.fragment;

import com.norlevik.hdms.app.ui.BaseFragment;

/**
 * 课程选择列表的基类；DataType 为课程的来源（公司课程、课程商店、部门课程）
 */
public class BaseCoursesSelectionFragment extends BaseFragment {

    public enum DataType {
        DATA_TYPE_CENTER,
        DATA_TYPE_STORE,
        DATA_TYPE_DEPT
    }
}
