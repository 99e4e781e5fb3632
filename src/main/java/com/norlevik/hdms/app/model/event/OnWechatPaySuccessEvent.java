package com.norlevik.hdms.app.model.event;

/**
 * 微信支付成功
 */
public class OnWechatPaySuccessEvent {
}
