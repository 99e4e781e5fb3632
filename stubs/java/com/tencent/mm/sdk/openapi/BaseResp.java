/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.openapi): WeChat's answer, errCode 0 when it went
 * through; see IWXAPI.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;

    public String transaction;
}
