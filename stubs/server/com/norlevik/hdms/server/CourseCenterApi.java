/*
 * Part of the backend stand-in (see StubServer): the course center, course packages and the store. The data's
 * "courses" holds the course center's courses (the Course fields the app reads, plus "disabled", "msg", "eva",
 * "comments" and "related" course eids); "coursePackages" holds the packages (the CoursePackage fields, "status"
 * being the signed-in user's state in it, "result" its courses, exams and evaluations, "tops" its ranking, "newResult"
 * the content of a new version, "noAuthority" for a package the user may not see). A course's roster is the entry of
 * "rosters" (see StudyApi) whose course has its eid. Enrolling, free orders, applications (which also become the
 * user's own approvals in "approvals"), the cart, cancelling and version changes change the data and are logged in
 * "orders", "shopCart", "courseRequests", "cancelledRosters", "cancelledPackages", "versionUpdates", "hiddenTasks".
 * Orders are only ever free: nothing is paid here.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class CourseCenterApi {

    static final String COURSEWARE = "/m/courseware/Courseware/BO.cobo";
    static final String ROSTERS = "/m/roster/Rosters/BO.cobo";
    static final String TASK_REQUEST = "/m/courseware/CourseTaskRequest/BO.cobo";
    static final String PACKAGE = "/m/coursepackage/CoursePackage/BO.cobo";
    static final String ORDER = "/m/store/Order/BO.cobo";

    static void register(final StubServer server) {
        // The course as the learner sees it in the course center: status -1 until enrolled
        server.on(COURSEWARE, "centerDetail", request -> {
            JSONObject course = server.find("courses", request.param("eid"));
            if (course == null) {
                return StubServer.error(-1, "课程不存在");
            }
            JSONObject roster = roster(server, course.getString("eid"));
            JSONObject detail = new JSONObject(true);
            detail.put("status", roster == null ? -1 : 0);
            detail.put("valid", true);
            detail.put("disabled", course.getBooleanValue("disabled"));
            detail.put("msg", course.getString("msg"));
            detail.put("includedByPackage", !packagesOf(server, course.getString("eid")).isEmpty());
            detail.put("creditEnable", server.getData().getBooleanValue("creditEnable"));
            detail.put("eva", course.get("eva"));
            JSONObject c = new JSONObject(true);
            c.putAll(course);
            for (String key : new String[]{"disabled", "msg", "eva", "comments", "related"}) {
                c.remove(key);
            }
            c.put("fromStore", !course.getBooleanValue("local"));
            detail.put("course", c);
            JSONObject state = new JSONObject(true);
            if (roster != null) {
                if (roster.getJSONObject("roster") != null) {
                    state.putAll(roster.getJSONObject("roster"));
                }
                state.put("eid", roster.getString("eid"));
                detail.put("roster_id", roster.getString("eid"));
            }
            detail.put("roster", state);
            JSONObject reply = StubServer.ok();
            reply.put("data", detail);
            return reply;
        });
        server.on(COURSEWARE, "listComments", request -> {
            JSONObject course = server.find("courses", request.param("eid"));
            return course == null ? StubServer.error(-1, "课程不存在") : data(course.getJSONArray("comments"));
        });
        server.on(COURSEWARE, "listRelated", request -> {
            JSONObject course = server.find("courses", request.param("eid"));
            if (course == null) {
                return StubServer.error(-1, "课程不存在");
            }
            JSONArray related = new JSONArray();
            for (Object eid : course.getJSONArray("related") == null ? new JSONArray() : course.getJSONArray("related")) {
                JSONObject other = server.find("courses", String.valueOf(eid));
                if (other != null) {
                    related.add(other);
                }
            }
            return data(related);
        });

        // Enrolling in a course that needs no approval: a new roster; the reply's status is 1
        server.on(ROSTERS, "request", request -> {
            JSONObject course = server.find("courses", request.param("eid"));
            if (course == null) {
                return StubServer.error(-1, "课程不存在");
            }
            if (course.getBooleanValue("need_approve") || !(course.getBooleanValue("open") || course.getBooleanValue("local"))) {
                return StubServer.error(-1, "该课程需要申请");
            }
            JSONObject roster = roster(server, course.getString("eid"));
            if (!valid(roster)) {
                enrol(server, course);
            }
            return StubServer.error(1, "报名成功");
        });
        server.on(ROSTERS, "cancel", request -> {
            JSONObject roster = server.find("rosters", request.param("eid"));
            if (roster == null) {
                return StubServer.error(-1, "课程不存在");
            }
            JSONObject state = roster.getJSONObject("roster");
            if (state != null && state.getBooleanValue("compulsory") && !state.getBooleanValue("cancalable")) {
                return StubServer.error(-1, "必修课程不能取消");
            }
            server.list("rosters").remove(roster);
            server.list("cancelledRosters").add(roster.getString("eid"));
            return StubServer.ok();
        });
        // An application: for an open course that needs approval, for a non-public course, or for a package.
        // It waits for approval; the application is the user's own approval.
        server.on(TASK_REQUEST, "request", request -> {
            String eid = request.param("eid");
            JSONObject course = server.find("courses", eid);
            JSONObject pack = server.find("coursePackages", eid);
            JSONObject target = course != null ? course : pack;
            if (target == null) {
                return StubServer.error(-1, "课程不存在");
            }
            boolean openWithApproval = course != null && course.getBooleanValue("open") && course.getBooleanValue("need_approve");
            if (!openWithApproval && !target.getBooleanValue("enableApply")) {
                return StubServer.error(-1, "不能申请");
            }
            String requestEid = "req" + (server.list("courseRequests").size() + 1);
            JSONObject log = new JSONObject(true);
            log.put("eid", requestEid);
            log.put("target", eid);
            server.list("courseRequests").add(log);
            if (openWithApproval) {
                course.put("roster_request_eid", requestEid);
                course.put("roster_request_status", 1);
            } else {
                target.put("applyStatus", 1);
                target.put("resource_eid", requestEid);
            }
            server.list("approvals").add(approval(server, requestEid, openWithApproval ? "rosterrequest" : "coursetask_request", target));
            JSONObject reply = StubServer.ok();
            if (course != null) {
                reply.put("course", course);
            }
            return reply;
        });

        server.on(PACKAGE, "planDetail", request -> {
            JSONObject pack = server.find("coursePackages", request.param("eid"));
            if (pack == null) {
                return StubServer.error(-1, "方案不存在");
            }
            JSONObject data = new JSONObject(true);
            if (pack.getBooleanValue("noAuthority")) {
                data.put("imageUrl", pack.getString("adimage"));
                data.put("title", pack.getString("name"));
                JSONObject reply = StubServer.error(-20, "您没有权限查看该学习方案");
                reply.put("data", data);
                return reply;
            }
            data.putAll(pack);
            for (String key : new String[]{"tops", "newResult", "noAuthority"}) {
                data.remove(key);
            }
            JSONObject reply = StubServer.ok();
            reply.put("data", data);
            return reply;
        });
        server.on(PACKAGE, "cancel", request -> {
            JSONObject pack = server.find("coursePackages", request.param("eid"));
            if (pack == null || !pack.getBooleanValue("cancalable")) {
                return StubServer.error(-1, "该方案不能取消");
            }
            pack.put("status", 1);
            server.list("cancelledPackages").add(pack.getString("eid"));
            return StubServer.ok();
        });
        // type 1 ignores the new version, 2 takes its content
        server.on(PACKAGE, "updateVersion", request -> {
            JSONObject pack = server.find("coursePackages", request.param("eid"));
            if (pack == null || pack.getIntValue("versionUpdateType") == 0) {
                return StubServer.error(-1, "没有新版本");
            }
            if ("2".equals(request.param("type")) && pack.getJSONArray("newResult") != null) {
                pack.put("result", pack.remove("newResult"));
            }
            pack.put("versionUpdateType", 0);
            server.list("versionUpdates").add(pack.getString("eid") + ":" + request.param("type"));
            return StubServer.ok();
        });
        server.on(PACKAGE, "tops", request -> {
            JSONObject pack = server.find("coursePackages", request.param("eid"));
            if (pack == null) {
                return StubServer.error(-1, "方案不存在");
            }
            JSONArray tops = new JSONArray();
            tops.addAll(pack.getJSONArray("tops") == null ? new JSONArray() : pack.getJSONArray("tops"));
            tops.sort((a, b) -> Float.compare(((JSONObject) b).getFloatValue("score"), ((JSONObject) a).getFloatValue("score")));
            return data(tops);
        });
        server.on(PACKAGE, "listByCourse", request -> data(packagesOf(server, request.param("eid"))));

        // Free orders only: a course or package with a price gets status -1 and its reason
        server.on(ORDER, "getFreeCourse", request -> {
            JSONObject course = server.find("courses", request.param("eid"));
            if (course == null) {
                return StubServer.error(-1, "课程不存在");
            }
            if (parse(course.getString("price")) > 0) {
                return order(server, null, "该课程不是免费课程，请加入购物车购买");
            }
            JSONObject roster = roster(server, course.getString("eid"));
            if (!valid(roster)) {
                roster = enrol(server, course);
            }
            return order(server, roster.getString("eid"), null);
        });
        server.on(ORDER, "getFreeOne", request -> {
            JSONObject pack = server.find("coursePackages", request.param("eid"));
            if (pack == null) {
                return StubServer.error(-1, "方案不存在");
            }
            float price = pack.getBooleanValue("showDiscount") ? pack.getFloatValue("discount") : pack.getFloatValue("price");
            if (price > 0) {
                return order(server, null, "该方案不是免费方案，请加入购物车购买");
            }
            pack.put("status", 0);
            return order(server, null, null);
        });
        server.on("/m/store/ShopCart/BO.cobo", "add", request -> {
            String eid = request.param("eid");
            if (server.find("courses", eid) == null && server.find("coursePackages", eid) == null) {
                return StubServer.error(-1, "商品不存在");
            }
            if (!server.list("shopCart").contains(eid)) {
                server.list("shopCart").add(eid);
            }
            return StubServer.ok();
        });
        server.on("/m/ajax/hiddenCourseUnitask.cobo", null, request -> {
            server.list("hiddenTasks").add(request.param("eid"));
            return StubServer.ok();
        });
    }

    private static JSONObject data(JSONArray list) {
        JSONObject reply = StubServer.ok();
        reply.put("data", list == null ? new JSONArray() : list);
        return reply;
    }

    /** The roster of the course in "rosters", or null. */
    private static JSONObject roster(StubServer server, String courseEid) {
        for (Object o : server.list("rosters")) {
            JSONObject course = ((JSONObject) o).getJSONObject("course");
            if (course != null && courseEid.equals(course.getString("eid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static boolean valid(JSONObject roster) {
        return roster != null && roster.getJSONObject("roster") != null && roster.getJSONObject("roster").getBooleanValue("valid");
    }

    /** A new roster of the course, valid and not yet studied, replacing an expired one. */
    private static JSONObject enrol(StubServer server, JSONObject course) {
        JSONObject old = roster(server, course.getString("eid"));
        if (old != null) {
            server.list("rosters").remove(old);
        }
        JSONObject c = new JSONObject(true);
        c.putAll(course);
        for (String key : new String[]{"disabled", "msg", "eva", "comments", "related"}) {
            c.remove(key);
        }
        JSONObject state = new JSONObject(true);
        state.put("valid", true);
        state.put("times", 0);
        state.put("cancalable", true);
        JSONObject roster = new JSONObject(true);
        roster.put("eid", "r-" + course.getString("eid") + "-" + (server.list("orders").size() + server.list("rosters").size() + 1));
        roster.put("course", c);
        roster.put("roster", state);
        roster.put("recordJson", "{}");
        roster.put("eva", course.get("eva"));
        server.list("rosters").add(roster);
        return roster;
    }

    /** A free order (with the roster it made), or a failed one with its reason. */
    private static JSONObject order(StubServer server, String rosterEid, String failure) {
        JSONObject order = new JSONObject(true);
        if (failure != null) {
            order.put("status", -1);
            JSONArray msgs = new JSONArray();
            JSONObject msg = new JSONObject();
            msg.put("msg", failure);
            msgs.add(msg);
            order.put("msgs", msgs);
        } else {
            order.put("eid", "o" + (server.list("orders").size() + 1));
            order.put("status", 0);
            order.put("price", 0);
            order.put("roster_eid", rosterEid);
            server.list("orders").add(order);
        }
        JSONObject reply = StubServer.ok();
        reply.put("data", order);
        return reply;
    }

    /** The packages whose result holds the course. */
    private static JSONArray packagesOf(StubServer server, String courseEid) {
        JSONArray packs = new JSONArray();
        for (Object o : server.list("coursePackages")) {
            for (Object item : ((JSONObject) o).getJSONArray("result") == null ? new JSONArray() : ((JSONObject) o).getJSONArray("result")) {
                if (courseEid != null && courseEid.equals(((JSONObject) item).getString("eid"))) {
                    packs.add(o);
                    break;
                }
            }
        }
        return packs;
    }

    /** The application as the requester's own approval, waiting for the first checker. */
    private static JSONObject approval(StubServer server, String eid, String type, JSONObject target) {
        JSONObject t = new JSONObject(true);
        t.put("type", type);
        t.put("name", target.getString("name"));
        t.put("course_name", target.getString("name"));
        t.put("des", target.getString("des"));
        t.put("creation", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        JSONObject approval = new JSONObject(true);
        approval.put("eid", eid);
        approval.put("status", 0);
        approval.put("statusLabel", "待审批");
        approval.put("checker", false);
        JSONObject requester = server.getData().getJSONObject("requester");
        approval.put("requester", requester == null ? new JSONObject() : requester);
        approval.put("target", t);
        JSONArray records = new JSONArray();
        JSONObject first = new JSONObject(true);
        first.put("name", server.getData().getString("firstChecker"));
        first.put("time", "");
        records.add(first);
        approval.put("records", records);
        return approval;
    }

    private static float parse(String price) {
        try {
            return price == null ? 0 : Float.parseFloat(price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
