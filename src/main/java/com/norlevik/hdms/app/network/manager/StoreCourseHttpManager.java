/*
 * Starts the free store-course request; the request itself holds the callback, so doRequest() is
 * called with no handler argument.
 */
package com.norlevik.hdms.app.network.manager;

import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.request.store.GetFreeStoreCourseRequest;

/**
 * 课程商店接口
 */
public class StoreCourseHttpManager {

    /**
     * 免费获取商店课程：object 为 OrderDetail，roster_eid 为生成的 roster
     */
    public void getFreeStoreCourse(String eid, IFeedBack feedBack) {
        new GetFreeStoreCourseRequest(eid, feedBack).doRequest();
    }
}
