/*
 * Part of the backend stand-in (see StubServer): the device registration the settings send, and the WeChat sign-in
 * (a WeChat code stands for a WeChat account; an account not yet bound is bound to a user by mobile + SMS code, or
 * by the user's eid).
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SettingApi {

    static void register(final StubServer server) {
        // The last registration is kept: version, whether notifications are wanted, push channel.
        server.on("/m/ajax/appReg.cobo", null, request -> {
            JSONObject reg = new JSONObject(true);
            reg.put("appVersion", request.param("appVersion"));
            reg.put("noti", Boolean.parseBoolean(request.param("noti")));
            reg.put("channelId", request.param("channelId"));
            reg.put("deviceType", request.param("deviceType"));
            server.getData().put("appReg", reg);
            JSONObject reply = StubServer.ok();
            reply.put("noti", reg.getBooleanValue("noti"));
            return reply;
        });
        server.on("/m/api/wechatLogin.cobo", null, request -> {
            JSONObject wechat = part(server.getData(), "wechat");
            JSONObject binds = part(wechat, "binds");
            String unionId = request.param("unionId");
            String code = request.param("code");
            if (code != null) {
                unionId = part(wechat, "codes").getString(code);
                if (unionId == null) {
                    return StubServer.error(-1, "微信授权失败");
                }
            }
            if ("bind".equals(request.param("param"))) {
                JSONObject user;
                String mobile = request.param("mobile");
                if (mobile != null) {
                    String vcode = part(wechat, "smsCodes").getString(mobile);
                    if (vcode == null || !vcode.equals(request.param("vcode"))) {
                        return StubServer.error(-1, "验证码错误");
                    }
                    user = findUser(wechat, "mobile", mobile);
                } else {
                    user = findUser(wechat, "eid", request.param("eid"));
                }
                if (user == null) {
                    return StubServer.error(-1, "账号不存在");
                }
                if (unionId == null || unionId.isEmpty()) {
                    return StubServer.error(-1, "微信授权失败");
                }
                JSONObject bind = new JSONObject(true);
                bind.put("eid", user.getString("eid"));
                bind.put("wxNickName", request.param("wxNickName"));
                bind.put("headimgurl", request.param("headimgurl"));
                binds.put(unionId, bind);
            }
            JSONObject reply = StubServer.ok();
            reply.put("unionId", unionId);
            JSONObject bind = unionId == null ? null : binds.getJSONObject(unionId);
            JSONObject user = bind == null ? null : findUser(wechat, "eid", bind.getString("eid"));
            reply.put("isBind", user != null);
            if (user != null) {
                reply.put("eid", user.getString("eid"));
                reply.put("name", user.getString("name"));
                reply.put("username", user.getString("username"));
                reply.put("img", user.getString("img"));
                reply.put("empserial", user.getString("empserial"));
                reply.put("token", user.getString("token"));
                reply.put("h5Token", user.getString("h5Token"));
            }
            return reply;
        });
    }

    private static JSONObject part(JSONObject parent, String key) {
        JSONObject part = parent.getJSONObject(key);
        if (part == null) {
            part = new JSONObject(true);
            parent.put(key, part);
        }
        return part;
    }

    private static JSONObject findUser(JSONObject wechat, String field, String value) {
        JSONArray users = wechat.getJSONArray("users");
        if (users == null || value == null) return null;
        for (Object o : users) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
