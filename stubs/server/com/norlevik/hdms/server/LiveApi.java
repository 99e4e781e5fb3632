/*
 * Part of the backend stand-in (see StubServer): live classes. Data: "livePlans" (each with its "phases", "exams",
 * "evas", "gifts", "learningRecord" and enrolment "en"), and "liveAccount", the IM and RTC account the app's user has
 * (accid, token, rtcToken, uid). A phase holds what the live room needs: its chat room, hosts (IM accounts), pull and
 * push addresses, RTC channel, evaluations, and whether the user may host it ("hostable"). Entering a phase counts
 * the user among its attendees and in the plan's learning record; leaving adds the minutes stayed; a host's status
 * updates change the phase's status and label. Uploaded images are kept in "uploadedImages" (name and size).
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

class LiveApi {

    static final String PLAN = "/m/tms/plan/LivePlan/BO.cobo";
    static final String PHASE = "/m/tms/plan/LivePhase/BO.cobo";
    static final String[] PHASE_FIELDS = {"eid", "name", "begin", "bbh", "eeh", "status", "statusLabel", "hostable"};

    static void register(final StubServer server) {
        // The plan as the study list shows it: its phases without the room's details.
        server.on(PLAN, "detail", request -> {
            JSONObject plan = server.find("livePlans", request.param("eid"));
            if (plan == null) {
                return StubServer.error(-1, "直播计划不存在");
            }
            JSONObject reply = StubServer.ok();
            for (String key : plan.keySet()) {
                if (!key.equals("phases") && !key.equals("gifts") && !key.equals("status")) {
                    reply.put(key, plan.get(key));
                }
            }
            JSONArray phases = new JSONArray();
            for (Object o : list(plan, "phases")) {
                JSONObject phase = new JSONObject(true);
                for (String field : PHASE_FIELDS) {
                    phase.put(field, ((JSONObject) o).get(field));
                }
                phases.add(phase);
            }
            reply.put("phases", phases);
            return reply;
        });
        server.on(PLAN, "gifts", request -> {
            JSONObject plan = server.find("livePlans", request.param("eid"));
            if (plan == null) {
                return StubServer.error(-1, "直播计划不存在");
            }
            JSONObject reply = StubServer.ok();
            reply.put("gifts", list(plan, "gifts"));
            return reply;
        });
        // What a host needs to go live; no "host" when the user may not host the phase.
        server.on(PHASE, "host", request -> {
            JSONObject phase = phase(server, request.param("eid"));
            if (phase == null) {
                return StubServer.error(-1, "直播不存在");
            }
            JSONObject reply = StubServer.ok();
            if (phase.getBooleanValue("hostable")) {
                JSONObject host = room(server, phase);
                host.put("pushUrl", phase.getString("pushUrl"));
                reply.put("host", host);
            }
            return reply;
        });
        // Entering the live room: its details, and the user counted as attending.
        server.on(PHASE, "attend", request -> {
            JSONObject phase = phase(server, request.param("eid"));
            if (phase == null) {
                return StubServer.error(-1, "直播不存在");
            }
            JSONObject plan = planOf(server, phase);
            String accid = account(server).getString("accid");
            JSONArray attendees = list(phase, "attendees");
            if (!attendees.contains(accid)) {
                attendees.add(accid);
            }
            JSONObject record = record(plan);
            String now = now(server);
            if (record.getString("firstTime") == null || record.getString("firstTime").isEmpty()) {
                record.put("firstTime", now);
            }
            record.put("attendTimes", record.getIntValue("attendTimes") + 1);
            phase.put("attendedAt", now);
            JSONObject reply = StubServer.ok();
            reply.putAll(room(server, phase));
            reply.put("name", phase.getString("name"));
            reply.put("parent_id", plan.getString("eid"));
            reply.put("httpPullUrl", phase.getString("httpPullUrl"));
            reply.put("evaluations", list(phase, "evaluations"));
            return reply;
        });
        server.on(PHASE, "getLiveStatus", request -> {
            JSONObject phase = phase(server, request.param("eid"));
            if (phase == null) {
                return StubServer.error(-1, "直播不存在");
            }
            JSONObject reply = StubServer.ok();
            reply.put("liveStatus", phase.getString("status"));
            if ("true".equals(request.param("attendSize"))) {
                reply.put("attendSize", list(phase, "attendees").size());
            }
            return reply;
        });
        // A host's status change: 1 not started (left for now), 2 live, 9 ended.
        server.on(PHASE, "updateStatus", request -> {
            JSONObject phase = phase(server, request.param("eid"));
            if (phase == null) {
                return StubServer.error(-1, "直播不存在");
            }
            if (!phase.getBooleanValue("hostable")) {
                return StubServer.error(-1, "你不是该直播主持人");
            }
            String status = request.param("status");
            String label = "1".equals(status) ? "未开始" : "2".equals(status) ? "直播中" : "9".equals(status) ? "已结束" : null;
            if (label == null) {
                return StubServer.error(-1, "直播状态不对");
            }
            phase.put("status", status);
            phase.put("statusLabel", label);
            JSONObject reply = StubServer.ok();
            reply.put("eid", phase.getString("eid"));
            reply.put("liveStatus", status);
            return reply;
        });
        // Leaving the live room: a learner's stay goes into the plan's learning record.
        server.on(PHASE, "quit", request -> {
            JSONObject phase = phase(server, request.param("eid"));
            if (phase == null) {
                return StubServer.error(-1, "直播不存在");
            }
            server.list("liveQuits").add(phase.getString("eid") + ("true".equals(request.param("host")) ? ":host" : ""));
            String attendedAt = (String) phase.remove("attendedAt");
            if (!"true".equals(request.param("host")) && attendedAt != null) {
                JSONObject record = record(planOf(server, phase));
                String now = now(server);
                record.put("lastTime", now);
                record.put("totalTime", record.getIntValue("totalTime") + minutesBetween(attendedAt, now));
            }
            return StubServer.ok();
        });
        server.on("/m/ajax/uploadImage.cobo", null, request -> {
            String content = request.param("file");
            if (content == null || content.isEmpty()) {
                return StubServer.error(-1, "上传失败");
            }
            JSONArray images = server.list("uploadedImages");
            JSONObject image = new JSONObject(true);
            image.put("id", "img" + (images.size() + 1));
            image.put("fileName", request.param("fileName"));
            image.put("size", Base64.getDecoder().decode(content).length);
            images.add(image);
            JSONObject reply = StubServer.ok();
            reply.put("id", image.getString("id"));
            reply.put("downloadUri", server.getUrl() + "/files/uploads/" + image.getString("id") + "-" + image.getString("fileName"));
            return reply;
        });
    }

    /** The live room of a phase for the user: chat room, hosts, RTC channel and the user's accounts. */
    private static JSONObject room(StubServer server, JSONObject phase) {
        JSONObject account = account(server);
        JSONObject room = new JSONObject(true);
        room.put("eid", phase.getString("eid"));
        room.put("accid", account.getString("accid"));
        room.put("token", account.getString("token"));
        room.put("chatroomId", phase.getString("chatroomId"));
        room.put("hosts", list(phase, "hosts"));
        room.put("rtcAble", phase.getBooleanValue("rtcAble"));
        room.put("rtcToken", account.getString("rtcToken"));
        room.put("channelName", phase.getString("channelName"));
        room.put("uid", account.getLongValue("uid"));
        return room;
    }

    private static JSONObject account(StubServer server) {
        JSONObject account = server.getData().getJSONObject("liveAccount");
        return account == null ? new JSONObject() : account;
    }

    private static JSONObject phase(StubServer server, String eid) {
        for (Object plan : server.list("livePlans")) {
            for (Object o : list((JSONObject) plan, "phases")) {
                if (eid != null && eid.equals(((JSONObject) o).getString("eid"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private static JSONObject planOf(StubServer server, JSONObject phase) {
        for (Object plan : server.list("livePlans")) {
            if (list((JSONObject) plan, "phases").contains(phase)) {
                return (JSONObject) plan;
            }
        }
        return null;
    }

    private static JSONObject record(JSONObject plan) {
        JSONObject record = plan.getJSONObject("learningRecord");
        if (record == null) {
            record = new JSONObject(true);
            plan.put("learningRecord", record);
        }
        return record;
    }

    private static JSONArray list(JSONObject item, String key) {
        JSONArray list = item.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            item.put(key, list);
        }
        return list;
    }

    private static String now(StubServer server) {
        String now = server.getData().getString("now");
        return now != null ? now : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int minutesBetween(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / 60000);
        } catch (Exception e) {
            return 0;
        }
    }
}
