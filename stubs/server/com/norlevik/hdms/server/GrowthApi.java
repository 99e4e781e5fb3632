/*
 * Part of the backend stand-in (see StubServer): growth paths, learning talent, instructors and messages.
 * The data's "growthPaths" holds the paths (each with its "etarget_id", "courses" and "tags"), "etargets" the
 * targets a path list is asked for (eid, title); "talents" holds one ranking per period ("lastMonth",
 * "thisYear", "lastYear": tips, enable, data); "instructors" and "messages" are plain lists (a message with
 * status 1 is read). Every list is answered 100 to a page, page_number counting from 0.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class GrowthApi {

    static final String PLAN = "/m/tms/plan/RPlan/BO.cobo";
    static final String TOP_SHOW = "/m/tms/TopShow/BO.cobo";
    static final String TEACHER = "/m/tms/teacher/Teacher/BO.cobo";
    static final String MESSAGE = "/m/message/Message/BO.cobo";
    static final int PAGE_SIZE = 100;

    static void register(final StubServer server) {
        // style 0: growth paths, all or the target's; the target's title comes with them
        server.on(PLAN, "list", request -> {
            if (request.intParam("style", 0) != 0) {
                return StubServer.error(-1, "unknown style");
            }
            String target = request.param("etarget_id");
            JSONArray paths = new JSONArray();
            for (Object o : server.list("growthPaths")) {
                if (target == null || target.equals(((JSONObject) o).getString("etarget_id"))) {
                    JSONObject path = new JSONObject(true);
                    path.putAll((JSONObject) o);
                    if (!path.containsKey("courseSize")) {
                        path.put("courseSize", listOf(path, "courses").size());
                    }
                    path.remove("courses");
                    path.remove("tags");
                    paths.add(path);
                }
            }
            JSONObject reply = StubServer.ok();
            if (target != null) {
                JSONObject etarget = server.find("etargets", target);
                reply.put("title", etarget == null ? null : etarget.getString("title"));
            }
            reply.put("data", page(paths, request));
            return reply;
        });
        server.on(PLAN, "listCourse", request -> detail(server, request, "courses", "results"));
        server.on(PLAN, "listTag", request -> detail(server, request, "tags", "tagResults"));
        server.on(TOP_SHOW, "list", request -> {
            JSONObject talents = server.getData().getJSONObject("talents");
            JSONObject ranking = talents == null ? null : talents.getJSONObject(request.param("param"));
            if (ranking == null) {
                return StubServer.error(-1, "没有该榜单");
            }
            JSONObject reply = StubServer.ok();
            reply.put("tips", ranking.getString("tips"));
            reply.put("enable", ranking.getBooleanValue("enable"));
            reply.put("data", page(listOf(ranking, "data"), request));
            return reply;
        });
        server.on(TEACHER, "list", request -> {
            JSONObject reply = StubServer.ok();
            reply.put("data", page(server.list("instructors"), request));
            return reply;
        });
        server.on(MESSAGE, "list", request -> {
            JSONObject reply = StubServer.ok();
            reply.put("data", page(server.list("messages"), request));
            return reply;
        });
        server.on(MESSAGE, "unreadCount", request -> {
            int count = 0;
            for (Object o : server.list("messages")) {
                if (((JSONObject) o).getIntValue("status") != 1) {
                    count++;
                }
            }
            JSONObject reply = StubServer.ok();
            reply.put("count", count);
            return reply;
        });
    }

    /** One page of a path's courses or tags, with the path's header and both totals. */
    private static JSONObject detail(StubServer server, StubServer.Request request, String key, String replyKey) {
        JSONObject path = server.find("growthPaths", request.param("eid"));
        if (path == null) {
            return StubServer.error(-1, "成长路径不存在");
        }
        JSONObject reply = StubServer.ok();
        reply.put("showTop", path.getBooleanValue("showTop"));
        reply.put("image", path.getString("image"));
        reply.put("desc", path.getString("desc"));
        reply.put("courseSize", listOf(path, "courses").size());
        reply.put("tagSize", listOf(path, "tags").size());
        reply.put(replyKey, page(listOf(path, key), request));
        return reply;
    }

    private static JSONArray listOf(JSONObject item, String key) {
        JSONArray list = item.getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    private static JSONArray page(JSONArray all, StubServer.Request request) {
        int from = Math.max(0, request.intParam("page_number", 0)) * PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
