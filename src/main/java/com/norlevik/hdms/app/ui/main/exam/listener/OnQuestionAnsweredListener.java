/*
 * Lets a caller react when every sub-question of one question has an answer.
 */
package com.norlevik.hdms.app.ui.main.exam.listener;

/**
 * 一道题的全部小题都答完时回调
 */
public interface OnQuestionAnsweredListener {

    void onQuestionAnswered();
}
