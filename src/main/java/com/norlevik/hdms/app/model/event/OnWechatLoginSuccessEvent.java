/*
 * Carries the login authorization code, fixed at construction because there is no setter.
 */
package com.norlevik.hdms.app.model.event;

/**
 * 微信授权登录成功，带回授权 code
 */
public class OnWechatLoginSuccessEvent {

    private String code;

    public OnWechatLoginSuccessEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
