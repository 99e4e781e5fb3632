package com.norlevik.hdms.app.ui.main.discuss.event;

/**
 * 讨论的汇总（禁言后帖子和评论的可见性）有变，需要刷新
 */
public class RefreshDiscussSummaryEvent {
}
