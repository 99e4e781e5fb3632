/*
 * Sends text and uploaded image addresses as an IM message attachment, which fastjson serializes
 * from the getters.
 */
package com.norlevik.hdms.app.model.livestreaming;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文消息：文字和上传的图片
 */
public class ImagesAttachment implements MsgAttachment {

    private String inputText;
    /**
     * Starts as an empty list, so a new instance never returns null from getUploadImages; the
     * setter also turns null into an empty list.
     */
    private List<String> uploadImages = new ArrayList<>();

    public ImagesAttachment() {
    }

    /**
     * 图片地址复制一份：发送后调用方会清空自己的列表
     */
    public ImagesAttachment(String inputText, List<String> uploadImages) {
        this.inputText = inputText;
        // uploadImages must not be null here, because the ArrayList copy constructor throws
        // NullPointerException on null.
        this.uploadImages = new ArrayList<>(uploadImages);
    }

    public String getInputText() {
        // fastjson reads this getter, so a null text is sent as an empty string.
        return inputText == null ? "" : inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public List<String> getUploadImages() {
        return uploadImages;
    }

    public void setUploadImages(List<String> uploadImages) {
        this.uploadImages = uploadImages == null ? new ArrayList<String>() : new ArrayList<>(uploadImages);
    }

    @Override
    public String toJson(boolean send) {
        return JSON.toJSONString(this);
    }
}
