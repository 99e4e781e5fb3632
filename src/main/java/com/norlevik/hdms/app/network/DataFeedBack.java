/*
 * Wraps another IFeedBack. It replaces the reply JSON in a NetResult with the reply's data member
 * parsed into clazz, then forwards the result.
 */
package com.norlevik.hdms.app.network;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * 把应答的 data 解析为 clazz 的对象再交给 feedBack（成功时，以及无权限 -20 时，页面用它的封面和名称）；
 * 没有 data 时 object 为 null
 */
public class DataFeedBack implements IFeedBack {

    private final Class<?> clazz;
    private final IFeedBack feedBack;

    public DataFeedBack(Class<?> clazz, IFeedBack feedBack) {
        this.clazz = clazz;
        this.feedBack = feedBack;
    }

    @Override
    public void feedBack(NetResult netResult) {
        // Status -20 is negative, so it is not a success, but its data is still parsed.
        if (netResult.isSuccess() || netResult.getStatusCode() == -20) {
            JSONObject reply = (JSONObject) netResult.getObject();
            try {
                JSONObject data = reply == null ? null : reply.optJSONObject("data");
                netResult.setObject(data == null ? null : JSON.parseObject(data.toString(), clazz));
            } catch (Exception e) {
                // A parse failure turns even a successful result into NET_ERROR.
                netResult.setStatusCode(NetResult.NET_ERROR);
                netResult.setObject(null);
                netResult.setErrorMessage("数据解析出错");
            }
        }
        // A null inner feedBack is allowed; the result is then dropped.
        if (feedBack != null) {
            feedBack.feedBack(netResult);
        }
    }
}
