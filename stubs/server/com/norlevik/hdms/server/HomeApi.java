/*
 * Part of the backend stand-in (see StubServer): the home page. The data's "homeTiles" are the home page's
 * tiles in order (each with its "data": items, courses, news, forum posts, instructors, rankings), paged
 * "homePageSize" (default 10) to a page; "homeGroups" are the tile groups (folders) with their own tiles,
 * advert image and posts, one with "noAccess" answers -20; "likeCourses" is the pool the "guess you like"
 * tile draws from: each refresh moves on to the next courses (the tile's "likeOffset"), a learning need
 * ("vision") picks the courses whose keywords it names; "homeCustomizations" are the customised pages' groups.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HomeApi {

    static final String TILE = "/m/tile/Tile/BO.cobo";
    static final String CUSTOMIZATION = "/m/tile/Customization/BO.cobo";
    static final int LIKE_SIZE = 4;

    static void register(final StubServer server) {
        server.on(TILE, "list", request -> page(server.list("homeTiles"), request, server));
        server.on(TILE, "groupDetail", request -> {
            JSONObject group = server.find("homeGroups", request.param("eid"));
            if (group == null) {
                return StubServer.error(-1, "分组不存在");
            }
            if (group.getBooleanValue("noAccess")) {
                return StubServer.error(-20, "无权限");
            }
            JSONArray tiles = group.getJSONArray("tiles");
            JSONObject reply = page(tiles == null ? new JSONArray() : tiles, request, server);
            reply.put("showAd", group.getBooleanValue("showAd"));
            reply.put("image", group.getString("image"));
            reply.put("personSets", group.getJSONArray("personSets"));
            return reply;
        });
        server.on(TILE, "listItems", request -> {
            JSONObject tile = findTile(server, request.param("eparent_id"));
            if (tile == null) {
                return StubServer.error(-1, "瓦片不存在");
            }
            JSONObject reply = new JSONObject(true);
            reply.putAll(tile);
            reply.put("status", 0);
            if ("LikeTile".equalsIgnoreCase(tile.getString("type"))) {
                JSONArray courses = likeCourses(server, tile, request.param("vision"));
                if (courses.isEmpty()) {
                    return StubServer.error(-1, "没有找到符合“" + request.param("vision") + "”的课程，请换个说法");
                }
                JSONObject data = new JSONObject(true);
                if (tile.getJSONObject("data") != null) {
                    data.putAll(tile.getJSONObject("data"));
                }
                data.put("courses", courses);
                reply.put("data", data);
            }
            return reply;
        });
        server.on(TILE, "viewItem", request -> {
            JSONObject item = findItem(server, request.param("eid"));
            if (item == null) {
                return StubServer.error(-1, "条目不存在");
            }
            JSONObject reply = new JSONObject(true);
            reply.putAll(item);
            reply.put("status", 0);
            return reply;
        });
        server.on(CUSTOMIZATION, "view", request -> {
            JSONObject customization = server.find("homeCustomizations", request.param("eid"));
            if (customization == null) {
                return StubServer.error(-1, "定制页不存在");
            }
            JSONObject reply = StubServer.ok();
            reply.put("data", customization.getJSONArray("groups"));
            return reply;
        });
    }

    /** One page of tiles (page_number from 0; none: all of them) with the total. */
    private static JSONObject page(JSONArray tiles, StubServer.Request request, StubServer server) {
        int size = server.getData().getIntValue("homePageSize");
        if (size <= 0) {
            size = 10;
        }
        int page = request.intParam("page_number", -1);
        int from = page < 0 ? 0 : Math.min(tiles.size(), page * size);
        int to = page < 0 ? tiles.size() : Math.min(tiles.size(), from + size);
        JSONObject reply = StubServer.ok();
        reply.put("total", tiles.size());
        reply.put("tiles", new JSONArray(tiles.subList(from, to)));
        return reply;
    }

    /**
     * With a learning need: the pool's courses one of whose keywords (";" between them) the need names.
     * Without: the next LIKE_SIZE courses of the pool after those the tile showed last.
     */
    private static JSONArray likeCourses(StubServer server, JSONObject tile, String vision) {
        JSONArray pool = server.list("likeCourses");
        JSONArray courses = new JSONArray();
        if (vision != null && !vision.trim().isEmpty()) {
            for (Object o : pool) {
                String keywords = ((JSONObject) o).getString("keywords");
                for (String keyword : keywords == null ? new String[0] : keywords.split(";")) {
                    if (!keyword.trim().isEmpty() && vision.contains(keyword.trim())) {
                        courses.add(o);
                        break;
                    }
                }
            }
            return courses;
        }
        int offset = tile.getIntValue("likeOffset");
        for (int i = 0; i < Math.min(LIKE_SIZE, pool.size()); i++) {
            courses.add(pool.get((offset + i) % pool.size()));
        }
        tile.put("likeOffset", pool.isEmpty() ? 0 : (offset + LIKE_SIZE) % pool.size());
        return courses;
    }

    /** Every tile: the home page's and the groups'. */
    private static JSONArray allTiles(StubServer server) {
        JSONArray tiles = new JSONArray();
        tiles.addAll(server.list("homeTiles"));
        for (Object o : server.list("homeGroups")) {
            JSONArray groupTiles = ((JSONObject) o).getJSONArray("tiles");
            if (groupTiles != null) {
                tiles.addAll(groupTiles);
            }
        }
        return tiles;
    }

    private static JSONObject findTile(StubServer server, String eid) {
        for (Object o : allTiles(server)) {
            if (eid != null && eid.equals(((JSONObject) o).getString("eid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject findItem(StubServer server, String eid) {
        for (Object o : allTiles(server)) {
            JSONObject data = ((JSONObject) o).getJSONObject("data");
            JSONArray items = data == null ? null : data.getJSONArray("items");
            for (Object item : items == null ? new JSONArray() : items) {
                if (eid != null && eid.equals(((JSONObject) item).getString("eid"))) {
                    return (JSONObject) item;
                }
            }
        }
        return null;
    }
}
