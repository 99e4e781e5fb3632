/*
 * Builds the POST parameters for one page of the user's task list. Numeric arguments are sent as
 * decimal strings, and status is always sent. The type and keyword filters are added only when
 * they have text.
 */
package com.norlevik.hdms.app.network.request.task;

import android.text.TextUtils;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 我的任务：第 page 页（从 0 起），status 为 valid 待完成、done 已完成、空为全部；
 * compulsory 1 必修、2 选修、0 全部；type 为任务类型（空为全部类型）；keyword 为名称里要有的词（空为不限）
 */
public class GetMyTasksRequest extends HttpRequest {

    /**
     * Package-private rather than private like the other request URLs, so classes in the task
     * package can read it.
     */
    static final String url = "/m/task/MyTask/BO.cobo";

    private int page;
    private String status;
    private int orderBy;
    private int compulsory;
    private String type;
    private String keyword;

    public GetMyTasksRequest(int page, String status, int orderBy, int compulsory, String type, String keyword) {
        this.page = page;
        this.status = status;
        this.orderBy = orderBy;
        this.compulsory = compulsory;
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "list");
        // page is sent as text, for example 0 becomes "0" for the first page.
        params.put("page", String.valueOf(page));
        // null is mapped to "" so the status key is always present, for example a null status is
        // sent as status="".
        params.put("status", status == null ? "" : status);
        // orderBy is passed through as its decimal string and is not checked here, for example 2
        // is sent as "2".
        params.put("orderBy", String.valueOf(orderBy));
        params.put("compulsory", String.valueOf(compulsory));
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the type key out
        // entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // The keyword follows the same rule: with no text, the keyword key is not sent.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
