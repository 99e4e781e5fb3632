/*
 * Part of the backend stand-in (see StubServer): trainings. The data's "trainings" (each a training detail whose
 * plan.eid is the training's eid, with the server-side settings limit, enrollType, hasEnroll, noPermission),
 * "trainPeople" (the people the user may enrol), "trainEnrolls", "trainPhases" (sessions with beginTime,
 * endTime, needQd), "trainQiandaos" (sign-ins), "trainUser" (the signed-in user), "trainReports" (people of the
 * evaluation and exam reports, by the report's eid) and "trainDiscusses" (threads of a training's forum).
 * Enrolling, cancelling and signing in change the data.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

class TrainApi {

    static final String PLAN = "/m/tms/plan/Plan/BO.cobo";
    static final String PHASE = "/m/tms/plan/Phase/BO.cobo";
    static final String ENROLL = "/m/tms/enrollment/Enroll/BO.cobo";
    static final String QIANDAO = "/m/tms/qiandao/Qiandao/BO.cobo";
    static final String EVA = "/m/evaluation/Evaluation/BO.cobo";
    static final String EXAM = "/m/exam/Exam/BO.cobo";
    static final int REPORT_PAGE_SIZE = 20;
    static final int QIANDAO_PAGE_SIZE = 20;
    /** Sign-in opens this long before a session begins. */
    static final long OPEN_BEFORE = 60 * 60 * 1000L;

    static void register(final StubServer server) {
        server.on(PLAN, "viewApplied", request -> {
            JSONObject training = training(server, request.param("eid"));
            if (training == null) {
                return StubServer.error(-1, "培训不存在");
            }
            JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>(training));
            for (String key : new String[]{"limit", "enrollType", "hasEnroll", "noPermission"}) {
                reply.remove(key);
            }
            reply.put("status", 0);
            return reply;
        });
        server.on(PLAN, "listDiscuss", request -> {
            JSONArray data = new JSONArray();
            for (Object o : server.list("trainDiscusses")) {
                if (((JSONObject) o).getString("forum_eid").equals(request.param("forum_eid"))) {
                    data.add(o);
                }
            }
            JSONObject reply = StubServer.ok();
            reply.put("data", data);
            return reply;
        });

        // The people I may enrol (param2 false), or those I have enrolled (param2 true); param searches names.
        server.on(ENROLL, "list", request -> {
            String planEid = request.param("eparent_id");
            JSONObject training = training(server, planEid);
            if (training == null) {
                return StubServer.error(-1, "培训不存在");
            }
            String key = request.param("param") == null ? "" : request.param("param");
            JSONArray rows = new JSONArray();
            JSONObject reply = StubServer.ok();
            if ("true".equals(request.param("param2"))) {
                for (Object o : server.list("trainEnrolls")) {
                    JSONObject en = (JSONObject) o;
                    if (planEid.equals(en.getString("eparent_id")) && en.getBooleanValue("byMe") && en.getString("name").contains(key)) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", en.getString("id"));
                        row.put("name", en.getString("name"));
                        row.put("en_eid", en.getString("en_eid"));
                        row.put("enrolled", true);
                        rows.add(row);
                    }
                }
                reply.put("total", rows.size());
                reply.put("data", page(rows, request.intParam("page_number", 0), request.intParam("page_size", 100)));
            } else {
                for (Object o : server.list("trainPeople")) {
                    JSONObject person = (JSONObject) o;
                    if (!person.getString("name").contains(key)) continue;
                    JSONObject en = enroll(server, planEid, person.getString("id"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", person.getString("id"));
                    row.put("name", person.getString("name"));
                    row.put("enrolled", en != null);
                    row.put("en_eid", en == null ? null : en.getString("en_eid"));
                    row.put("enrollable", en == null && person.getBooleanValue("enrollable"));
                    rows.add(row);
                }
                reply.put("limit", training.getIntValue("limit"));
                reply.put("size", enrolledCount(server, planEid));
                reply.put("subs", page(rows, request.intParam("page_number", 0), request.intParam("page_size", 100)));
            }
            return reply;
        });
        server.on(ENROLL, "proxyApply", request -> {
            String planEid = request.param("eparent_id");
            JSONObject training = training(server, planEid);
            if (training == null) {
                return StubServer.error(-1, "培训不存在");
            }
            List<String> ids = request.params("ids");
            if (ids.isEmpty()) {
                return StubServer.error(-1, "请选择人员");
            }
            for (String id : ids) {
                JSONObject person = person(server, id);
                if (person == null || !person.getBooleanValue("enrollable") || enroll(server, planEid, id) != null) {
                    return StubServer.error(-1, (person == null ? id : person.getString("name")) + "不可报名");
                }
            }
            int limit = training.getIntValue("limit");
            if (limit > 0 && enrolledCount(server, planEid) + ids.size() > limit) {
                return StubServer.error(-1, "超出报名人数上限");
            }
            for (String id : ids) {
                JSONObject en = new JSONObject(true);
                en.put("en_eid", "en-" + planEid + "-" + id);
                en.put("eparent_id", planEid);
                en.put("id", id);
                en.put("name", person(server, id).getString("name"));
                en.put("byMe", true);
                server.list("trainEnrolls").add(en);
            }
            return StubServer.ok();
        });
        server.on(ENROLL, "proxyCancel", request -> {
            for (Object o : server.list("trainEnrolls")) {
                JSONObject en = (JSONObject) o;
                if (en.getString("en_eid").equals(request.param("eid")) && en.getBooleanValue("byMe")) {
                    server.list("trainEnrolls").remove(en);
                    return StubServer.ok();
                }
            }
            return StubServer.error(-1, "报名记录不存在");
        });

        // The training's sessions that need sign-in, with my enrolment.
        server.on(QIANDAO, "listPhases", request -> {
            String planEid = request.param("eparent_id");
            JSONObject training = training(server, planEid);
            if (training == null) {
                return StubServer.error(-1, "培训不存在");
            }
            if (training.getBooleanValue("noPermission")) {
                return StubServer.error(-20, "你没有权限");
            }
            JSONArray phases = new JSONArray();
            for (Object o : server.list("trainPhases")) {
                JSONObject phase = (JSONObject) o;
                if (planEid.equals(phase.getString("eparent_id")) && phase.getBooleanValue("needQd")) {
                    phases.add(phaseView(server, phase));
                }
            }
            JSONObject reply = StubServer.ok();
            reply.put("hasEnroll", training.getBooleanValue("hasEnroll"));
            reply.put("enrollType", training.getIntValue("enrollType"));
            reply.put("notNeedToCheckIn", phases.isEmpty());
            reply.put("phases", phases);
            return reply;
        });
        server.on(PHASE, "view", request -> {
            JSONObject phase = server.find("trainPhases", request.param("eid"));
            if (phase == null) {
                return StubServer.error(-1, "课程不存在");
            }
            JSONObject reply = StubServer.ok();
            reply.put("phase", phaseView(server, phase));
            return reply;
        });
        server.on(QIANDAO, "qiandao", request -> {
            JSONObject phase = server.find("trainPhases", request.param("phase_eid"));
            JSONObject training = training(server, request.param("eparent_id"));
            if (phase == null || training == null) {
                return StubServer.error(-1, "课程不存在");
            }
            if (!training.getBooleanValue("hasEnroll") && training.getIntValue("enrollType") != 2) {
                return StubServer.error(-1, "您不在参加名单内");
            }
            if (myQiandao(server, phase.getString("eid")) != null) {
                return StubServer.ok();
            }
            JSONObject view = phaseView(server, phase);
            if (!view.getBooleanValue("begin") || view.getBooleanValue("end")) {
                return StubServer.error(-1, "不在签到时间内");
            }
            JSONObject user = server.getData().getJSONObject("trainUser");
            JSONObject qiandao = new JSONObject(true);
            qiandao.put("phase_eid", phase.getString("eid"));
            qiandao.put("name", user == null ? "我" : user.getString("name"));
            qiandao.put("image", user == null ? null : user.getString("image"));
            qiandao.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now(server)));
            qiandao.put("mine", true);
            server.list("trainQiandaos").add(qiandao);
            return StubServer.ok();
        });
        server.on(QIANDAO, "listByPhase", request -> {
            JSONArray rows = new JSONArray();
            for (Object o : server.list("trainQiandaos")) {
                JSONObject qiandao = (JSONObject) o;
                if (qiandao.getString("phase_eid").equals(request.param("eid"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("name", qiandao.getString("name"));
                    row.put("image", qiandao.getString("image"));
                    row.put("time", qiandao.getString("time"));
                    rows.add(row);
                }
            }
            JSONObject reply = StubServer.ok();
            reply.put("size", rows.size());
            reply.put("qiandaos", page(rows, request.intParam("page", 0), QIANDAO_PAGE_SIZE));
            return reply;
        });

        // Reports: flag "true" lists the passed (submitted) people, "false" the others; both counts go along.
        server.on(EVA, "report", request -> report(server, request));
        server.on(EXAM, "report", request -> report(server, request));
    }

    private static JSONObject report(StubServer server, StubServer.Request request) {
        boolean passed = "true".equals(request.param("flag"));
        JSONArray rows = new JSONArray();
        int passSize = 0;
        int failSize = 0;
        for (Object o : server.list("trainReports")) {
            JSONObject user = (JSONObject) o;
            if (!user.getString("eid").equals(request.param("eid"))) continue;
            if (user.getBooleanValue("passed")) passSize++; else failSize++;
            if (user.getBooleanValue("passed") == passed) {
                rows.add(user);
            }
        }
        JSONObject reply = StubServer.ok();
        reply.put("passSize", passSize);
        reply.put("failSize", failSize);
        reply.put("data", page(rows, request.intParam("page", 0), REPORT_PAGE_SIZE));
        return reply;
    }

    /** A session as the app reads it: sign-in open (from an hour before it begins), ended, signed by me. */
    private static JSONObject phaseView(StubServer server, JSONObject phase) {
        long now = now(server).getTime();
        JSONObject view = new JSONObject(true);
        view.put("eid", phase.getString("eid"));
        view.put("name", phase.getString("name"));
        view.put("begin", now >= time(phase.getString("beginTime")) - OPEN_BEFORE);
        view.put("end", now > time(phase.getString("endTime")));
        view.put("needQd", phase.getBooleanValue("needQd"));
        JSONObject mine = myQiandao(server, phase.getString("eid"));
        view.put("hasQd", mine != null);
        if (mine != null) {
            JSONObject qiandao = new JSONObject(true);
            qiandao.put("time", mine.getString("time"));
            view.put("qiandao", qiandao);
        }
        return view;
    }

    private static JSONObject myQiandao(StubServer server, String phaseEid) {
        for (Object o : server.list("trainQiandaos")) {
            JSONObject qiandao = (JSONObject) o;
            if (qiandao.getBooleanValue("mine") && qiandao.getString("phase_eid").equals(phaseEid)) {
                return qiandao;
            }
        }
        return null;
    }

    private static JSONObject training(StubServer server, String planEid) {
        for (Object o : server.list("trainings")) {
            JSONObject plan = ((JSONObject) o).getJSONObject("plan");
            if (plan != null && planEid != null && planEid.equals(plan.getString("eid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject person(StubServer server, String id) {
        for (Object o : server.list("trainPeople")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject enroll(StubServer server, String planEid, String id) {
        for (Object o : server.list("trainEnrolls")) {
            JSONObject en = (JSONObject) o;
            if (planEid.equals(en.getString("eparent_id")) && id.equals(en.getString("id"))) {
                return en;
            }
        }
        return null;
    }

    private static int enrolledCount(StubServer server, String planEid) {
        int count = 0;
        for (Object o : server.list("trainEnrolls")) {
            if (planEid.equals(((JSONObject) o).getString("eparent_id"))) {
                count++;
            }
        }
        return count;
    }

    private static JSONArray page(JSONArray rows, int page, int size) {
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, page) * size; i < rows.size() && result.size() < size; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    /** The server's clock: the data's "now" when it sets one, else this machine's. */
    private static Date now(StubServer server) {
        String now = server.getData().getString("now");
        return now == null ? new Date() : new Date(time(now));
    }

    private static long time(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.length() == 16 ? value + ":00" : value).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time " + value);
        }
    }
}
