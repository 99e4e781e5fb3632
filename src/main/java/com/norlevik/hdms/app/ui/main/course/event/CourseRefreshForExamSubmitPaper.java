package com.norlevik.hdms.app.ui.main.course.event;

/**
 * 课程中的考试交卷了：课程详情页重新加载
 */
public class CourseRefreshForExamSubmitPaper {
}
