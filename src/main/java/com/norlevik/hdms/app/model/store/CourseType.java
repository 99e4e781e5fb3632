/*
 * Enum.valueOf throws IllegalArgumentException for any class_name not among these five constants.
 */
package com.norlevik.hdms.app.model.store;

/**
 * 在线学习页按课程类型（class_name）选择显示方式
 */
public enum CourseType {
    EasyCourse,
    EasyCourseBranch,
    CoboCourse,
    LingdaiCourse,
    OpenCourse
}
