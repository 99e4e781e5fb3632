/*
 * Part of the backend stand-in (see StubServer): the discussion area. The data's "discussUser" (the signed-in user,
 * by eid), "discussPeople" (eid, name, dept, image, mobile, phone, email), "discussFolders" (folders of forums; a
 * forum's "monitors" are the eids of its moderators), "discussThreads" (eid, name, type, forum_eid, creator_eid,
 * creation, body1, elite, top, nocomment, attVisible, "tags" as tag eids, "likes" and "favorites" as people's eids),
 * "discussTags", "discussAnswers" and "discussFloors" (by thread_eid), "discussComments" (by thread_eid, with layer,
 * reply, likes, deleted) and "discussLimits" (muted people: party_eid, timeline, reason, creation).
 * Likes, favourites, tags, deletions and mutes change the data, and the answers show them.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DiscussApi {

    static final String KM = "/m/tools/forum/KM/BO.cobo";
    static final String FORUM = "/m/tools/forum/Forum/BO.cobo";

    static void register(final StubServer server) {
        server.on(KM, "listFolders", request -> {
            JSONArray data = new JSONArray();
            for (Object o : server.list("discussFolders")) {
                JSONObject folder = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("eid", folder.getString("eid"));
                row.put("name", folder.getString("name"));
                JSONArray forums = new JSONArray();
                for (Object f : list(folder, "forums")) {
                    JSONObject forum = new JSONObject(true);
                    forum.put("eid", ((JSONObject) f).getString("eid"));
                    forum.put("name", ((JSONObject) f).getString("name"));
                    forums.add(forum);
                }
                row.put("forums", forums);
                data.add(row);
            }
            return withData(data);
        });

        // param: all, cared (my favourites), elite, toanswer (help threads with no answer); eid: a folder.
        server.on(KM, "listThreads", request -> {
            String param = request.param("param") == null ? "all" : request.param("param");
            JSONObject folder = server.find("discussFolders", request.param("eid"));
            JSONArray rows = new JSONArray();
            for (Object o : server.list("discussThreads")) {
                JSONObject thread = (JSONObject) o;
                if (folder != null && forumIn(folder, thread.getString("forum_eid")) == null) continue;
                if ("cared".equals(param) && !list(thread, "favorites").contains(me(server))) continue;
                if ("elite".equals(param) && !thread.getBooleanValue("elite")) continue;
                if ("toanswer".equals(param) && !("3".equals(thread.getString("type")) && answers(server, thread).isEmpty())) continue;
                rows.add(threadView(server, thread));
            }
            return withData(page(rows, request));
        });
        server.on(KM, "viewThread", request -> {
            JSONObject thread = server.find("discussThreads", request.param("eid"));
            if (thread == null) {
                return StubServer.error(-1, "帖子不存在");
            }
            JSONObject reply = threadView(server, thread);
            reply.put("status", 0);
            return reply;
        });

        // Filters: param (every word in the title or body), param2 (creator's name), eparent_id (forum), bbday
        // (created on or after), eeday (created on or before), thread_type, keywords (";"-joined tag names, any).
        server.on(KM, "search", request -> {
            String param = request.param("param");
            String creator = request.param("param2");
            String bbday = request.param("bbday");
            String eeday = request.param("eeday");
            List<String> keywords = request.param("keywords") == null ? new ArrayList<String>()
                    : Arrays.asList(request.param("keywords").split(";"));
            JSONArray rows = new JSONArray();
            for (Object o : server.list("discussThreads")) {
                JSONObject thread = (JSONObject) o;
                JSONObject view = threadView(server, thread);
                String day = thread.getString("creation").substring(0, 10);
                if (param != null && !containsAll(view.getString("name") + " " + view.getString("body1"), param)) continue;
                if (creator != null && !view.getString("creator_name").contains(creator)) continue;
                if (request.param("eparent_id") != null && !request.param("eparent_id").equals(thread.getString("forum_eid"))) continue;
                if (bbday != null && day.compareTo(bbday) < 0) continue;
                if (eeday != null && day.compareTo(eeday) > 0) continue;
                if (request.param("thread_type") != null && !request.param("thread_type").equals(thread.getString("type"))) continue;
                if (!keywords.isEmpty() && !hasAnyTag(view, keywords)) continue;
                rows.add(view);
            }
            return withData(page(rows, request));
        });

        server.on(KM, "listAnswers", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject answer : answers(server, server.find("discussThreads", request.param("eid")))) {
                JSONObject view = itemView(server, answer);
                view.put("size", 0);
                for (Object c : server.list("discussComments")) {
                    if (answer.getString("eid").equals(((JSONObject) c).getString("thread_eid"))) {
                        view.put("size", view.getIntValue("size") + 1);
                    }
                }
                rows.add(view);
            }
            return withData(page(rows, request));
        });
        server.on(KM, "listMessages", request -> withData(page(byThread(server, "discussFloors", request.param("eid")), request)));
        server.on(KM, "listComments", request -> withData(page(byThread(server, "discussComments", request.param("eid")), request)));

        // Like (type 1) a thread or a comment ("message"), or take the like back (flag false).
        server.on(KM, "setFlag", request -> {
            JSONObject item = server.find("message".equals(request.param("target")) ? "discussComments" : "discussThreads",
                    request.param("eid"));
            if (item == null) {
                return StubServer.error(-1, "内容不存在");
            }
            JSONArray likes = list(item, "likes");
            likes.remove(me(server));
            if ("true".equals(request.param("flag"))) {
                if (me(server).equals(item.getString("creator_eid"))) {
                    return StubServer.error(-1, "您不可以给自己点赞哦～");
                }
                likes.add(me(server));
            }
            return StubServer.ok();
        });
        server.on(KM, "favorite", request -> {
            JSONObject thread = server.find("discussThreads", request.param("eid"));
            if (thread == null || !"thread".equals(request.param("type"))) {
                return StubServer.error(-1, "帖子不存在");
            }
            JSONArray favorites = list(thread, "favorites");
            favorites.remove(me(server));
            if ("save".equals(request.param("oper"))) {
                favorites.add(me(server));
            }
            return StubServer.ok();
        });
        server.on(KM, "deleteComment", request -> {
            JSONObject comment = server.find("discussComments", request.param("eid"));
            if (comment == null || !me(server).equals(comment.getString("creator_eid"))) {
                return StubServer.error(-1, "只能删除自己的评论");
            }
            comment.put("deleted", true);
            return StubServer.ok();
        });

        // The thread's tags become the named ones; a name not yet known becomes a new tag.
        server.on(KM, "saveThread", request -> {
            JSONObject thread = server.find("discussThreads", request.param("eid"));
            if (thread == null) {
                return StubServer.error(-1, "帖子不存在");
            }
            JSONArray tags = new JSONArray();
            String keywords = request.param("keywords") == null ? "" : request.param("keywords");
            for (String name : keywords.split(";")) {
                if (name.trim().isEmpty()) continue;
                JSONObject tag = tagNamed(server, name.trim());
                if (tag == null) {
                    tag = new JSONObject(true);
                    tag.put("eid", "tag-" + (server.list("discussTags").size() + 1));
                    tag.put("name", name.trim());
                    server.list("discussTags").add(tag);
                }
                tags.add(tag.getString("eid"));
            }
            thread.put("tags", tags);
            return StubServer.ok();
        });
        server.on(FORUM, "searchTag", request -> {
            String key = request.param("keyy") == null ? "" : request.param("keyy");
            JSONArray rows = new JSONArray();
            for (Object o : server.list("discussTags")) {
                if (((JSONObject) o).getString("name").contains(key)) {
                    rows.add(o);
                }
            }
            return withData(page(rows, request));
        });
        server.on(FORUM, "listThreadsByTag", request -> {
            JSONObject tag = server.find("discussTags", request.param("eid"));
            if (tag == null) {
                return StubServer.error(-1, "标签不存在");
            }
            JSONArray rows = new JSONArray();
            for (Object o : server.list("discussThreads")) {
                if (list((JSONObject) o, "tags").contains(tag.getString("eid"))) {
                    rows.add(threadView(server, (JSONObject) o));
                }
            }
            JSONObject reply = withData(page(rows, request));
            reply.put("tagName", tag.getString("name"));
            return reply;
        });

        server.on(KM, "toLimitUser", request -> {
            JSONObject person = server.find("discussPeople", request.param("eid"));
            if (person == null) {
                return StubServer.error(-1, "用户不存在");
            }
            JSONObject reply = StubServer.ok();
            reply.put("image", person.getString("image"));
            reply.put("name", person.getString("name"));
            reply.put("dept", person.getString("dept"));
            reply.put("threads", countBy(server, "discussThreads", person.getString("eid")));
            reply.put("answers", countBy(server, "discussAnswers", person.getString("eid")));
            reply.put("messages", countBy(server, "discussComments", person.getString("eid")));
            reply.put("limtied", limit(server, person.getString("eid")) != null);
            return reply;
        });
        // Mute (flag true, with a reason; timeline 2 a week, 1 a month, none for good) or lift a mute.
        server.on(KM, "limitUser", request -> {
            String eid = request.param("eid");
            if (server.find("discussPeople", eid) == null) {
                return StubServer.error(-1, "用户不存在");
            }
            JSONObject limit = limit(server, eid);
            if (!"true".equals(request.param("flag"))) {
                server.list("discussLimits").remove(limit);
                return StubServer.ok();
            }
            if (request.param("param") == null || request.param("param").trim().isEmpty()) {
                return StubServer.error(-1, "禁言理由不能为空");
            }
            server.list("discussLimits").remove(limit);
            limit = new JSONObject(true);
            limit.put("party_eid", eid);
            limit.put("timeline", request.intParam("timeline", 0));
            limit.put("reason", request.param("param"));
            limit.put("creation", server.getData().getString("now"));
            server.list("discussLimits").add(limit);
            return StubServer.ok();
        });
        server.on(KM, "listLimitUsers", request -> {
            JSONArray rows = new JSONArray();
            for (Object o : server.list("discussLimits")) {
                JSONObject limit = (JSONObject) o;
                JSONObject person = server.find("discussPeople", limit.getString("party_eid"));
                JSONObject row = new JSONObject(true);
                row.putAll(limit);
                row.put("eid", limit.getString("party_eid"));
                row.put("party_name", person.getString("name"));
                row.put("dept", person.getString("dept"));
                row.put("image", person.getString("image"));
                row.put("thread_size", countBy(server, "discussThreads", person.getString("eid")));
                row.put("answer_size", countBy(server, "discussAnswers", person.getString("eid")));
                row.put("message_size", countBy(server, "discussComments", person.getString("eid")));
                rows.add(row);
            }
            return withData(page(rows, request));
        });
    }

    private static String me(StubServer server) {
        JSONObject user = server.getData().getJSONObject("discussUser");
        return user == null ? "" : user.getString("eid");
    }

    private static JSONArray list(JSONObject item, String key) {
        if (item.getJSONArray(key) == null) {
            item.put(key, new JSONArray());
        }
        return item.getJSONArray(key);
    }

    private static JSONObject withData(JSONArray data) {
        JSONObject reply = StubServer.ok();
        reply.put("data", data);
        return reply;
    }

    private static JSONArray page(JSONArray rows, StubServer.Request request) {
        int size = request.intParam("page_size", 20);
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, request.intParam("page_number", 0)) * size; i < rows.size() && result.size() < size; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    private static JSONObject forumIn(JSONObject folder, String forumEid) {
        for (Object f : list(folder, "forums")) {
            if (((JSONObject) f).getString("eid").equals(forumEid)) {
                return (JSONObject) f;
            }
        }
        return null;
    }

    private static JSONObject forum(StubServer server, String forumEid) {
        for (Object o : server.list("discussFolders")) {
            JSONObject forum = forumIn((JSONObject) o, forumEid);
            if (forum != null) {
                return forum;
            }
        }
        return new JSONObject();
    }

    private static JSONObject limit(StubServer server, String personEid) {
        for (Object o : server.list("discussLimits")) {
            if (((JSONObject) o).getString("party_eid").equals(personEid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject tagNamed(StubServer server, String name) {
        for (Object o : server.list("discussTags")) {
            if (((JSONObject) o).getString("name").equals(name)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static int countBy(StubServer server, String key, String personEid) {
        int count = 0;
        for (Object o : server.list(key)) {
            if (personEid.equals(((JSONObject) o).getString("creator_eid")) && !((JSONObject) o).getBooleanValue("deleted")) {
                count++;
            }
        }
        return count;
    }

    private static List<JSONObject> answers(StubServer server, JSONObject thread) {
        List<JSONObject> answers = new ArrayList<>();
        for (Object o : server.list("discussAnswers")) {
            if (thread != null && thread.getString("eid").equals(((JSONObject) o).getString("thread_eid"))) {
                answers.add((JSONObject) o);
            }
        }
        return answers;
    }

    private static JSONArray byThread(StubServer server, String key, String threadEid) {
        JSONArray rows = new JSONArray();
        for (Object o : server.list(key)) {
            if (((JSONObject) o).getString("thread_eid").equals(threadEid)) {
                rows.add(itemView(server, (JSONObject) o));
            }
        }
        return rows;
    }

    private static boolean containsAll(String text, String words) {
        for (String word : words.split(" ")) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasAnyTag(JSONObject view, List<String> names) {
        for (Object tag : view.getJSONArray("tags")) {
            if (names.contains(((JSONObject) tag).getString("name"))) {
                return true;
            }
        }
        return false;
    }

    /** An answer, floor or comment as the app reads it: its creator, my like, and whether the creator is muted. */
    private static JSONObject itemView(StubServer server, JSONObject item) {
        JSONObject view = new JSONObject(true);
        view.putAll(item);
        JSONObject creator = server.find("discussPeople", item.getString("creator_eid"));
        view.put("creator_name", creator == null ? "" : creator.getString("name"));
        view.put("image", creator == null ? null : creator.getString("image"));
        view.put("liked", list(item, "likes").size());
        view.put("myLike", list(item, "likes").contains(me(server)));
        view.put("byMe", me(server).equals(item.getString("creator_eid")));
        view.put("limited", limit(server, item.getString("creator_eid")) != null);
        view.remove("likes");
        return view;
    }

    private static JSONObject threadView(StubServer server, JSONObject thread) {
        JSONObject view = itemView(server, thread);
        JSONObject forum = forum(server, thread.getString("forum_eid"));
        JSONObject creator = server.find("discussPeople", thread.getString("creator_eid"));
        view.put("forum_name", forum.getString("name"));
        view.put("favorited", list(thread, "favorites").contains(me(server)));
        view.put("mine", view.getBooleanValue("byMe"));
        view.put("monitor", forum.getJSONArray("monitors") != null && forum.getJSONArray("monitors").contains(me(server)));
        view.put("loginerLimited", limit(server, me(server)) != null);
        view.put("answers", answers(server, thread).size());
        boolean proAnswer = false;
        for (JSONObject answer : answers(server, thread)) {
            proAnswer |= answer.getBooleanValue("correct") || answer.getBooleanValue("professional");
        }
        view.put("hasProAnswer", proAnswer);
        view.put("size", byThread(server, "discussComments", thread.getString("eid")).size());
        for (String key : new String[]{"mobile", "phone", "email"}) {
            view.put(key, creator == null ? null : creator.getString(key));
        }
        JSONArray tags = new JSONArray();
        for (Object tagEid : list(thread, "tags")) {
            JSONObject tag = server.find("discussTags", (String) tagEid);
            if (tag != null) {
                tags.add(tag);
            }
        }
        view.put("tags", tags);
        view.remove("favorites");
        return view;
    }
}
