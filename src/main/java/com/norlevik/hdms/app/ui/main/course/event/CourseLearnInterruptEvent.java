package com.norlevik.hdms.app.ui.main.course.event;

/**
 * 课程学习被迫中断（在其他位置学习了该课程）：课程详情页显示提示
 */
public class CourseLearnInterruptEvent {
}
