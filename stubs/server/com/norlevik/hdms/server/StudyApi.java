/*
 * Part of the backend stand-in (see StubServer): online study. The data's "rosters" holds each learner's
 * roster of a course by its eid: the TaskDetail the app reads (course with its nodes, exam, eva, passchecks,
 * recordJson, speedup...), and "roster" with its state ("valid": false once the study period is over).
 * "playWarning" is a notice the learner must accept (flag) before studying. Study records change the
 * roster's recordJson and learnSeconds, and are logged in its "records" (recordEasy) and "quits".
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class StudyApi {

    static final String LEARN = "/m/roster/Learn/BO.cobo";

    static void register(final StubServer server) {
        server.on(LEARN, "viewM", request -> {
            JSONObject roster = server.find("rosters", request.param("eid"));
            return roster == null ? StubServer.error(-1, "课程不存在") : taskDetail(roster);
        });
        server.on(LEARN, "playM", request -> {
            JSONObject roster = server.find("rosters", request.param("eid"));
            if (roster == null) {
                return StubServer.error(-1, "课程不存在");
            }
            if (roster.getString("playWarning") != null && !"true".equals(request.param("flag"))) {
                return StubServer.error(-2, roster.getString("playWarning"));
            }
            roster.put("plays", roster.getIntValue("plays") + 1);
            return taskDetail(roster);
        });
        // A record of the page being learnt (param, the record JSON) and the seconds learnt (param2); the reply
        // is the task as it stands now (its exam and eva)
        server.on(LEARN, "recordEasy", request -> {
            JSONObject roster = server.find("rosters", request.param("eid"));
            if (roster == null) {
                return StubServer.error(-1, "课程不存在");
            }
            JSONObject state = roster.getJSONObject("roster");
            if (state != null && Boolean.FALSE.equals(state.getBoolean("valid"))) {
                return StubServer.error(-1, "学习已结束");
            }
            JSONObject record = new JSONObject(true);
            record.put("test_id", request.param("test_id"));
            record.put("param", request.param("param"));
            record.put("param2", request.intParam("param2", 0));
            list(roster, "records").add(record);
            if (request.param("param") != null) {
                roster.put("recordJson", request.param("param"));
            }
            return taskDetail(roster);
        });
        StubServer.Handler quit = request -> {
            JSONObject roster = server.find("rosters", request.param("eid"));
            if (roster == null) {
                return StubServer.error(-1, "课程不存在");
            }
            JSONObject record = new JSONObject(true);
            record.put("action", request.param("action"));
            record.put("param", request.param("param"));
            record.put("param2", request.intParam("param2", 0));
            record.put("time", request.param("time"));
            list(roster, "quits").add(record);
            if (request.param("param") != null) {
                roster.put("recordJson", request.param("param"));
            }
            roster.put("learnSeconds", roster.getIntValue("learnSeconds") + request.intParam("param2", 0));
            return StubServer.error(0, "学习记录已保存");
        };
        server.on(LEARN, "quitM", quit);
        server.on(LEARN, "quitLingdaiCourse", quit);
        server.on(LEARN, "quitOffline", quit);
        // Leaving a web course: counted in the data's "ceibsQuits"
        server.on(LEARN, "quitCeibs", request -> {
            server.getData().put("ceibsQuits", server.getData().getIntValue("ceibsQuits") + 1);
            return StubServer.ok();
        });
    }

    private static JSONArray list(JSONObject roster, String key) {
        JSONArray list = roster.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            roster.put(key, list);
        }
        return list;
    }

    /** The roster as the app's TaskDetail: its fields, less the logs, with roster.eid set. */
    private static JSONObject taskDetail(JSONObject roster) {
        JSONObject reply = new JSONObject(true);
        reply.putAll(roster);
        reply.remove("records");
        reply.remove("quits");
        reply.remove("playWarning");
        JSONObject state = new JSONObject(true);
        if (roster.getJSONObject("roster") != null) {
            state.putAll(roster.getJSONObject("roster"));
        }
        state.put("eid", roster.getString("eid"));
        reply.put("roster", state);
        reply.put("status", 0);
        return reply;
    }
}
