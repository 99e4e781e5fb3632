package com.norlevik.hdms.app.ui.main.course.event;

/**
 * 课程已通过，去做课程的调查评估：课程详情页回到前台时打开评估
 */
public class RosterPassedGoEvaEvent {
}
