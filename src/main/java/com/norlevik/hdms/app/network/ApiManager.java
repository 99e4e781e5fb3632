package com.norlevik.hdms.app.network;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.network.request.applications.GetApplicationsListRequest;
import com.norlevik.hdms.app.network.request.applications.RecordRecentAppRequest;
import com.norlevik.hdms.app.network.request.livestreaming.LivePhaseHeartbeatRequest;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTraining;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingRecord;
import com.norlevik.hdms.app.ui.main.aiTraining.request.GetAiTrainingDetailRequest;
import com.norlevik.hdms.app.ui.main.aiTraining.request.GetAiTrainingRecordDetailRequest;
import com.norlevik.hdms.app.ui.main.aiTraining.request.StartAiTrainingRequest;
import com.norlevik.hdms.app.ui.main.aiTraining.request.SubmitAiTrainingAnswerRequest;
import com.norlevik.hdms.app.ui.main.applications.model.Applications;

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

    // AI 陪练

    /**
     * 陪练详情：名称、时间、说明和已练记录
     */
    public void getAiTrainingDetail(String eid, IFeedBack feedBack) {
        send(new GetAiTrainingDetailRequest(eid), AiTraining.class, feedBack);
    }

    /**
     * 开始（或继续）一次陪练：记录 eid、背景和题目，object 为应答的 JSONObject
     */
    public void startAiTraining(String eid, IFeedBack feedBack) {
        send(new StartAiTrainingRequest(eid), null, feedBack);
    }

    /**
     * 一次陪练记录的成绩和每题的评分
     */
    public void getAiTrainingRecordDetail(String recordEid, IFeedBack feedBack) {
        send(new GetAiTrainingRecordDetailRequest(recordEid), AiTrainingRecord.class, feedBack);
    }

    /**
     * 提交一次陪练的全部回答
     */
    public void submitAiTrainingAnswers(String recordEid, String answersJson, IFeedBack feedBack) {
        send(new SubmitAiTrainingAnswerRequest(recordEid, answersJson), null, feedBack);
    }
}
