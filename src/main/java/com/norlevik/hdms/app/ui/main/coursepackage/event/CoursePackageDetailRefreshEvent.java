package com.norlevik.hdms.app.ui.main.coursepackage.event;

/**
 * 课程方案详情页刷新：posted on EventBus when a course, exam or evaluation opened from a course
 * package is left, so the package page reloads.
 */
public class CoursePackageDetailRefreshEvent {
}
