/*
 * Wraps enrollment-related requests so callers receive ready-to-use results: the server's message
 * for an offline quit record, local cleanup after a synced record, or a parsed CourseWare for an
 * application. syncQuitOffLineRosterRequest builds on quitOffLineRosterRequest by chaining a
 * second IFeedBack, so its local delete runs only after the server has accepted the record.
 */
package com.norlevik.hdms.app.network.manager;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.model.store.CourseWare;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.coursecenter.ApplyCourseCenterRequest;
import com.norlevik.hdms.app.network.request.onlinecourse.QuitOffLineRosterRequest;

/**
 * 报名（学习记录）相关的请求
 */
public class RosterHttpManager {

    /**
     * 离线学习后联网时发送退出记录；成功时 object 为服务器的提示
     */
    public void quitOffLineRosterRequest(String eid, String record, String time, final IFeedBack feedBack) {
        new QuitOffLineRosterRequest(eid, record, time).doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    // On success the server's message replaces the object. A null message becomes
                    // an empty string, so callers can show it without a null check.
                    netResult.setObject(netResult.getErrorMessage() == null ? "" : netResult.getErrorMessage());
                }
                feedBack.feedBack(netResult);
            }
        }));
    }

    /**
     * 发送一条断网时保存的离线学习记录，服务器收下后从本地删除
     */
    public void syncQuitOffLineRosterRequest(final Record record, final IFeedBack feedBack) {
        // The record's roster eid, JSON and time are passed through unchanged as the three request
        // fields.
        quitOffLineRosterRequest(record.getRosterEid(), record.getRecordJson(), record.getTime(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    // Deleting only on success leaves unsent records in local storage. The delete
                    // runs before the caller is notified, so the caller already sees the updated
                    // store.
                    RecordDaoImpl.getInstance().delete(record);
                }
                feedBack.feedBack(netResult);
            }
        });
    }

    /**
     * 申请学习需要审批的课程；成功时 object 为 CourseWare（课程和直接通过时的 roster_id）
     */
    public void applyNeedApprovalCenterRequest(String courseId, final IFeedBack feedBack) {
        new ApplyCourseCenterRequest(courseId, true).doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    try {
                        // The reply object is reparsed from its text form. A null object or
                        // malformed JSON throws and is reported as NET_ERROR instead of success.
                        netResult.setObject(JSON.parseObject(netResult.getObject().toString(), CourseWare.class));
                    } catch (Exception e) {
                        netResult.setStatusCode(NetResult.NET_ERROR);
                        netResult.setErrorMessage("数据解析出错");
                    }
                }
                feedBack.feedBack(netResult);
            }
        }));
    }
}
