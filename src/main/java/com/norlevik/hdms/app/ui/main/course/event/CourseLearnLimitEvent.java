package com.norlevik.hdms.app.ui.main.course.event;

/**
 * 达到每日学习时间限制：课程详情页显示提示
 */
public class CourseLearnLimitEvent {
}
