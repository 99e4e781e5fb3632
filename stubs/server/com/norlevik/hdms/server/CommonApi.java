/*
 * Part of the backend stand-in (see StubServer): calls every area uses, such as the server's clock and the theme settings.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class CommonApi {

    static void register(final StubServer server) {
        // The server's time: the data's "now" when it sets one (a run's fixed clock), else this machine's.
        server.on("/m/ajax/curDate.cobo", null, request -> {
            JSONObject reply = StubServer.ok();
            String now = server.getData().getString("now");
            reply.put("now", now != null ? now : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return reply;
        });
        // The company's theme settings: the data's "themeConfigs"; data without them has none set.
        server.on("/m/ajax/themeConfigs.cobo", null, request -> {
            JSONObject configs = server.getData().getJSONObject("themeConfigs");
            if (configs == null) {
                return StubServer.error(-1, "未设置主题");
            }
            JSONObject reply = StubServer.ok();
            reply.putAll(configs);
            return reply;
        });
    }
}
