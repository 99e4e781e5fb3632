/*
 * Callback that receives the NetResult of each finished request.
 */
package com.norlevik.hdms.app.network;

/**
 * 请求结果回调
 */
public interface IFeedBack {

    void feedBack(NetResult netResult);
}
