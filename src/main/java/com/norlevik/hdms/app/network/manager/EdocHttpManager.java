/*
 * Sends cloud-document requests and turns each successful JSON reply into Edoc model objects
 * before handing the same NetResult to the caller's IFeedBack. Each public method builds one
 * request and routes it through send, whose list flag picks the parsing: either the reply's data
 * array becomes a list, or the whole reply becomes one Edoc. Parse failures become network errors,
 * so callers only need to check isSuccess.
 */
package com.norlevik.hdms.app.network.manager;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.edoc.CareEdocRequest;
import com.norlevik.hdms.app.network.request.edoc.GradeEdocRequest;
import com.norlevik.hdms.app.network.request.edoc.ListFolderEdocRequest;
import com.norlevik.hdms.app.network.request.edoc.ViewEdocDetailRequest;

import org.json.JSONObject;

/**
 * 云文档接口：成功时 object 为 Edoc（整个应答）或 List<Edoc>（应答的 data）
 */
public class EdocHttpManager {

    /**
     * 文档详情，object 为只含该文档的 List<Edoc>
     */
    public void viewEdocDetail(String eid, IFeedBack feedBack) {
        send(new ViewEdocDetailRequest(eid), true, feedBack);
    }

    /**
     * 点赞（up 为 true）或取消，object 为更新后的 Edoc
     */
    public void gradeEdoc(String eid, boolean up, IFeedBack feedBack) {
        send(new GradeEdocRequest(eid, up), false, feedBack);
    }

    /**
     * 收藏或取消收藏（cared 为当前是否已收藏），object 为 Edoc，其 status 为 0 时成功
     */
    public void careEdoc(String eid, boolean cared, IFeedBack feedBack) {
        send(new CareEdocRequest(eid, cared), false, feedBack);
    }

    /**
     * 文件夹的内容（文件夹和文档），object 为 List<Edoc>
     */
    public void listFolderEdoc(String eid, IFeedBack feedBack) {
        send(new ListFolderEdocRequest(eid), true, feedBack);
    }

    /**
     * The wrapper calls the caller's feedBack exactly once, whether the reply failed, parsed or
     * failed to parse.
     */
    private void send(HttpRequest request, final boolean list, final IFeedBack feedBack) {
        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    try {
                        // The reply is an org.json object, so it is turned back into text for
                        // fastjson, which parses from a string. A reply that is not a JSONObject
                        // fails the cast and lands in the catch below.
                        JSONObject reply = (JSONObject) netResult.getObject();
                        if (list) {
                            // For example, a reply of {data:[{...},{...}]} becomes a two-element
                            // List<Edoc>. A missing data key throws and is reported as a parse
                            // error.
                            netResult.setObject(JSON.parseArray(reply.getJSONArray("data").toString(), Edoc.class));
                        } else {
                            // Top-level fields of the reply, such as status, map straight onto the
                            // Edoc.
                            netResult.setObject(JSON.parseObject(reply.toString(), Edoc.class));
                        }
                    } catch (Exception e) {
                        // Downgrading to NET_ERROR means a caller never receives a raw JSONObject
                        // in place of an Edoc.
                        netResult.setStatusCode(NetResult.NET_ERROR);
                        netResult.setErrorMessage("数据解析出错");
                    }
                }
                feedBack.feedBack(netResult);
            }
        }));
    }
}
