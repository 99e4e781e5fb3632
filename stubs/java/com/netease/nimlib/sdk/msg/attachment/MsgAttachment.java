/*
 * Stand-in for the NetEase IM SDK's MsgAttachment (com.netease.nimlib.sdk.msg.attachment): a message's payload, which
 * the app's custom attachments implement; see NIMClient. The in-memory room hands the attachment objects on as they
 * are, so nothing parses toJson's text back.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {

    String toJson(boolean send);
}
