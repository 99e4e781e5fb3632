package com.norlevik.hdms.app.network;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.network.request.applications.GetApplicationsListRequest;
import com.norlevik.hdms.app.network.request.applications.RecordRecentAppRequest;
import com.norlevik.hdms.app.network.request.livestreaming.LivePhaseHeartbeatRequest;
import com.norlevik.hdms.app.network.request.train.GetTrainDiscussListRequest;
import com.norlevik.hdms.app.network.request.train.GetTrainQiandaoListRequest;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.ui.main.applications.model.Applications;
import com.norlevik.hdms.app.ui.main.train.model.QiaoDaoListModel;

/**
 * 接口调用：每个方法发送一个请求，把应答解析为调用方使用的模型后在主线程回调
 */
public class ApiManager {

    private static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * 发送请求；成功且给了 clazz 时 object 为解析后的模型，否则为应答的 JSONObject
     */
    private void send(HttpRequest request, final Class<?> clazz, final IFeedBack feedBack) {
        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess() && clazz != null) {
                    try {
                        netResult.setObject(JSON.parseObject(netResult.getObject().toString(), clazz));
                    } catch (Exception e) {
                        netResult.setStatusCode(NetResult.NET_ERROR);
                        netResult.setErrorMessage("数据解析出错");
                    }
                }
                if (feedBack != null) {
                    feedBack.feedBack(netResult);
                }
            }
        }));
    }

    /**
     * 应用中心
     */
    public void getApplicationsList(IFeedBack feedBack) {
        send(new GetApplicationsListRequest(), Applications.class, feedBack);
    }

    /**
     * 记录最近使用的应用
     */
    public void recordRecentApp(String eid, IFeedBack feedBack) {
        send(new RecordRecentAppRequest(eid), null, feedBack);
    }

    /**
     * 上报直播状态
     */
    public void livePhaseHeartbeat(String phaseEid, IFeedBack feedBack) {
        send(new LivePhaseHeartbeatRequest(phaseEid), null, feedBack);
    }

    // 培训

    /**
     * 培训需要签到的课程
     */
    public void getTrainQiaodaoList(String eid, IFeedBack feedBack) {
        send(new GetTrainQiandaoListRequest(eid), QiaoDaoListModel.class, feedBack);
    }

    /**
     * 培训讨论区的讨论：成功时 object 为 List<Discuss>
     */
    public void getTrainDiscussList(String forumEid, final IFeedBack feedBack) {
        send(new GetTrainDiscussListRequest(forumEid), null, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    org.json.JSONArray data = ((org.json.JSONObject) netResult.getObject()).optJSONArray("data");
                    netResult.setObject(JSON.parseArray(data == null ? "[]" : data.toString(), Discuss.class));
                }
                feedBack.feedBack(netResult);
            }
        });
    }
}
