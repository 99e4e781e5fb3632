/*
 * Part of the backend stand-in (see StubServer): the application centre and the live-phase heartbeat.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ApplicationsApi {

    static final String APPLICATION = "/m/app/Application/BO.cobo";
    static final int RECENT_COUNT = 4;

    static void register(final StubServer server) {
        // Groups as the data holds them, led by the recently used apps (most recent first).
        server.on(APPLICATION, "listApplications", request -> {
            JSONArray groups = new JSONArray();
            JSONArray recent = new JSONArray();
            for (Object eid : server.list("recentApps")) {
                JSONObject app = findApp(server, (String) eid);
                if (app != null) {
                    recent.add(app);
                }
            }
            if (!recent.isEmpty()) {
                JSONObject group = new JSONObject(true);
                group.put("title", "最近使用");
                group.put("items", recent);
                groups.add(group);
            }
            groups.addAll(server.list("applicationGroups"));
            JSONObject reply = StubServer.ok();
            reply.put("data", groups);
            return reply;
        });
        server.on(APPLICATION, "recordRecent", request -> {
            String eid = request.param("eid");
            if (findApp(server, eid) == null) {
                return StubServer.error(-1, "应用不存在");
            }
            JSONArray recent = server.list("recentApps");
            recent.remove(eid);
            recent.add(0, eid);
            while (recent.size() > RECENT_COUNT) {
                recent.remove(recent.size() - 1);
            }
            return StubServer.ok();
        });
        server.on("/m/ajax/livePhaseHeartbeat.cobo", null, request -> {
            server.list("liveHeartbeats").add(request.param("phaseEid"));
            return StubServer.ok();
        });
    }

    private static JSONObject findApp(StubServer server, String eid) {
        for (Object o : server.list("applicationGroups")) {
            for (Object item : ((JSONObject) o).getJSONArray("items")) {
                if (eid != null && eid.equals(((JSONObject) item).getString("eid"))) {
                    return (JSONObject) item;
                }
            }
        }
        return null;
    }
}
