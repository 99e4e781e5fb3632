/*
 * Part of the backend stand-in (see StubServer): my tasks. The data's "tasks" holds the user's tasks (eid, name,
 * linktype, papertype, begin, end, compulsory, finished); a list call filters them by status (valid: not finished,
 * done: finished, else all), compulsory (1 required, 2 elective, else both), type (a link type; "roster" also
 * takes selective_roster and compulsory_roster) and keyword (a part of the name), puts the latest begin first when
 * orderBy is 1, and answers page "page" (from 0) of "taskPageSize" tasks (default 10).
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class TaskApi {

    static final String MY_TASK = "/m/task/MyTask/BO.cobo";

    static void register(final StubServer server) {
        server.on(MY_TASK, "list", request -> {
            String status = request.param("status");
            int compulsory = request.intParam("compulsory", 0);
            String type = request.param("type");
            String keyword = request.param("keyword");
            List<JSONObject> tasks = new ArrayList<>();
            for (Object o : server.list("tasks")) {
                JSONObject task = (JSONObject) o;
                boolean finished = task.getBooleanValue("finished");
                String linktype = task.getString("linktype") == null ? "" : task.getString("linktype");
                if (("valid".equals(status) && finished) || ("done".equals(status) && !finished)
                        || (compulsory == 1 && !task.getBooleanValue("compulsory"))
                        || (compulsory == 2 && task.getBooleanValue("compulsory"))
                        || (type != null && !type.isEmpty() && !linktype.equalsIgnoreCase(type)
                        && !("roster".equalsIgnoreCase(type) && linktype.toLowerCase().endsWith("_roster")))
                        || (keyword != null && (task.getString("name") == null || !task.getString("name").contains(keyword)))) {
                    continue;
                }
                tasks.add(task);
            }
            if (request.intParam("orderBy", 0) == 1) {
                tasks.sort(Comparator.comparing((JSONObject t) -> t.getString("begin") == null ? "" : t.getString("begin")).reversed());
            }
            int size = server.getData().getIntValue("taskPageSize") > 0 ? server.getData().getIntValue("taskPageSize") : 10;
            int from = Math.max(0, request.intParam("page", 0)) * size;
            JSONArray data = new JSONArray();
            data.addAll(tasks.subList(Math.min(from, tasks.size()), Math.min(from + size, tasks.size())));
            JSONObject reply = StubServer.ok();
            reply.put("data", data);
            return reply;
        });
    }
}
