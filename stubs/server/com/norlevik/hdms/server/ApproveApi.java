/*
 * Part of the backend stand-in (see StubServer): approvals and tenders. The data's "approvals" holds each approval
 * as the detail screen reads it (status, what the signed-in user may do, requester, target, records, the common
 * opinions), plus "deleted" for an approval that was removed; "approvalUser" is the signed-in user's name.
 * Approving, refusing or sending back adds a record and changes the status, and is logged in "approvalActions";
 * cancelling one's own enrollment or leave request is logged in "cancelledRequests". "tenders" holds the tenders,
 * each with its "suppliers" and their questions and raters' answers.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ApproveApi {

    static final String APPROVAL = "/m/workflow/Approval/BO.cobo";
    static final String TENDER = "/m/tender/Tender/BO.cobo";
    static final int TENDER_PAGE_SIZE = 20;

    static void register(final StubServer server) {
        // The approval itself is the reply, so its status (0 pending, 1 approved...) is the reply's status
        server.on(APPROVAL, "view", request -> {
            JSONObject approval = server.find("approvals", request.param("eid"));
            if (approval == null || approval.getBooleanValue("deleted")) {
                return StubServer.error(-1, "审批已删除");
            }
            if (approval.getJSONObject("target") == null) {
                return StubServer.error(-2, "审批对象为空");
            }
            return approval;
        });
        // type 1 approves (the last checker passes it), 2 refuses, 3 sends back
        server.on(APPROVAL, "check", request -> {
            JSONObject approval = server.find("approvals", request.param("eid"));
            if (approval == null || approval.getBooleanValue("deleted")) {
                return StubServer.error(-1, "审批已删除");
            }
            if (!approval.getBooleanValue("checker") || !approval.getBooleanValue("current")) {
                return StubServer.error(-1, "您不是当前的审批人");
            }
            int type = request.intParam("type", 0);
            if (type < 1 || type > 3) {
                return StubServer.error(-1, "参数错误");
            }
            JSONObject action = new JSONObject(true);
            action.put("eid", request.param("eid"));
            action.put("type", type);
            action.put("opinion", request.param("opinion"));
            server.list("approvalActions").add(action);

            JSONObject record = new JSONObject(true);
            record.put("name", server.getData().getString("approvalUser"));
            record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            record.put("status_no", type);
            record.put("desc", request.param("opinion"));
            JSONArray records = approval.getJSONArray("records");
            if (records == null) {
                records = new JSONArray();
                approval.put("records", records);
            }
            records.add(record);
            approval.put("current", false);
            approval.put("allowCheck", false);
            approval.put("status", type == 1 ? (approval.getBooleanValue("lastChecker") ? 1 : 11) : type);
            approval.put("statusLabel", type == 1 ? (approval.getBooleanValue("lastChecker") ? "已同意" : "审批中") : type == 2 ? "已拒绝" : "已退回");
            if (type == 1 && approval.getBooleanValue("lastChecker")) {
                approval.getJSONObject("target").put("passed", true);
            }
            return approval;
        });
        server.on("/m/tms/enrollment/Enroll/BO.cobo", "cancelRequest", request -> cancel(server, "enrollment", request.param("eid")));
        server.on("/m/tms/leave/Leave/BO.cobo", "cancel", request -> cancel(server, "leave", request.param("eid")));

        // param=view asks for the tender; without it, page page_number of the suppliers' evaluation
        server.on(TENDER, "viewsum", request -> {
            JSONObject tender = server.find("tenders", request.param("eid"));
            if (tender == null) {
                return StubServer.error(-1, "招标不存在");
            }
            JSONObject reply = StubServer.ok();
            if ("view".equals(request.param("param"))) {
                JSONObject data = new JSONObject(true);
                data.putAll(tender);
                data.remove("suppliers");
                reply.put("data", data);
                return reply;
            }
            JSONArray suppliers = tender.getJSONArray("suppliers") == null ? new JSONArray() : tender.getJSONArray("suppliers");
            int from = Math.max(0, request.intParam("page_number", 0)) * TENDER_PAGE_SIZE;
            JSONArray data = new JSONArray();
            for (int i = from; i < Math.min(suppliers.size(), from + TENDER_PAGE_SIZE); i++) {
                JSONObject supplier = (JSONObject) suppliers.getJSONObject(i).clone();
                JSONArray ques = new JSONArray();
                for (Object q : supplier.getJSONArray("ques") == null ? new JSONArray() : supplier.getJSONArray("ques")) {
                    JSONObject question = (JSONObject) ((JSONObject) q).clone();
                    question.put("avgScore", average(question.getJSONArray("raters")));
                    ques.add(question);
                }
                supplier.put("ques", ques);
                data.add(supplier);
            }
            reply.put("data", data);
            reply.put("total", suppliers.size());
            return reply;
        });
    }

    /** The requester cancels the approval whose target is that enrollment or leave, if it may still be cancelled. */
    private static JSONObject cancel(StubServer server, String type, String targetEid) {
        for (Object o : server.list("approvals")) {
            JSONObject target = ((JSONObject) o).getJSONObject("target");
            if (target != null && type.equalsIgnoreCase(target.getString("type")) && targetEid != null && targetEid.equals(target.getString("target_eid"))) {
                if ("enrollment".equals(type) && !target.getBooleanValue("enrollCancelable")) {
                    return StubServer.error(-1, "该申请已不能取消");
                }
                ((JSONObject) o).put("status", 4);
                ((JSONObject) o).put("statusLabel", "已取消");
                server.list("cancelledRequests").add(targetEid);
                return StubServer.ok();
            }
        }
        return StubServer.error(-1, "申请不存在");
    }

    /** The average of the raters' numeric answers, one decimal; "" when none is a number. */
    private static String average(JSONArray raters) {
        double sum = 0;
        int count = 0;
        for (Object o : raters == null ? new JSONArray() : raters) {
            try {
                sum += Double.parseDouble(String.valueOf(((JSONObject) o).get("answer")).trim());
                count++;
            } catch (NumberFormatException e) {
                // a text answer has no score
            }
        }
        return count == 0 ? "" : String.format("%.1f", sum / count);
    }
}
