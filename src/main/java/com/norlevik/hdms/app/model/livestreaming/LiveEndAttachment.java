/*
 * Sends the end-of-live notice as an IM message attachment with a single text field.
 */
package com.norlevik.hdms.app.model.livestreaming;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 直播结束消息
 */
public class LiveEndAttachment implements MsgAttachment {

    private String endText;

    public LiveEndAttachment() {
    }

    public LiveEndAttachment(String endText) {
        this.endText = endText;
    }

    /**
     * 主播没写结束语时显示“直播已经结束”
     */
    public String getEndText() {
        // TextUtils.isEmpty treats null and "" alike. fastjson reads this getter, so toJson also
        // writes the default text when none was set.
        return TextUtils.isEmpty(endText) ? "直播已经结束" : endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    @Override
    public String toJson(boolean send) {
        return JSON.toJSONString(this);
    }
}
