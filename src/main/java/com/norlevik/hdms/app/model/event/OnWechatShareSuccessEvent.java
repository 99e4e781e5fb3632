package com.norlevik.hdms.app.model.event;

/**
 * 微信分享成功
 */
public class OnWechatShareSuccessEvent {
}
