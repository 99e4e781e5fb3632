package com.norlevik.hdms.app.model.coursepackage;

/**
 * 课程包排行榜中的一名学员。No file reads its members yet.
 */
public class CoursePackageTopUser {
}
