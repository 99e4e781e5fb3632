/*
 * Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.openapi): a web page to share; see IWXAPI.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
