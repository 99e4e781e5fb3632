package com.norlevik.hdms.app.model.event;

/**
 * 微信支付失败（授权登录出错时也发这个）
 */
public class OnWechatPayFailEvent {
}
