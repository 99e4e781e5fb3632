/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver) that answers the paths and actions the app's requests send.
 * Its data comes from a JSON file (stubs/server/data.json, or the file named by the system property
 * hdms.server.data) and from the requests' parameters; calls that change state change that data,
 * so later answers show it.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** Answers one path + action; returns the reply object (its "status" defaults to 0). */
    public interface Handler {
        JSONObject handle(Request request);
    }

    /** A request's path and parameters (query string and form body together). */
    public static class Request {
        public final String path;
        public final Map<String, List<String>> params;

        Request(String path, Map<String, List<String>> params) {
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        public int intParam(String name, int defaultValue) {
            String value = param(name);
            try {
                return value == null ? defaultValue : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<String> calls = new ArrayList<>();

    public StubServer(int port, JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        CommonApi.register(this);
        ApplicationsApi.register(this);
        ExamApi.register(this);
        AiTrainingApi.register(this);
        SettingApi.register(this);
        EdocApi.register(this);
        TrainApi.register(this);
        LiveApi.register(this);
        HomeApi.register(this);
        StudyApi.register(this);
        ApproveApi.register(this);
        CourseCenterApi.register(this);
        TaskApi.register(this);
        GrowthApi.register(this);
        DiscussApi.register(this);
    }

    public static JSONObject loadData(String file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    public static StubServer start(int port, JSONObject data) throws IOException {
        StubServer server = new StubServer(port, data);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The live data: what the answers are made from, with every change calls made. */
    public JSONObject getData() {
        return data;
    }

    /** "path#action" of every call received, in order. */
    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public void on(String path, String action, Handler handler) {
        handlers.put(action == null ? path : path + "#" + action, handler);
    }

    public JSONArray list(String key) {
        JSONArray list = data.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            data.put(key, list);
        }
        return list;
    }

    /** The item of a list whose "eid" equals eid, or null. */
    public JSONObject find(String key, String eid) {
        for (Object o : list(key)) {
            JSONObject item = (JSONObject) o;
            if (eid != null && eid.equals(item.getString("eid"))) {
                return item;
            }
        }
        return null;
    }

    public static JSONObject ok() {
        JSONObject reply = new JSONObject(true);
        reply.put("status", 0);
        return reply;
    }

    public static JSONObject error(int status, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        JSONArray msgs = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("msg", msg);
        msgs.add(item);
        reply.put("msgs", msgs);
        return reply;
    }

    /**
     * Files under /files/: the data's "files" object (name -> text content) first, else the folder named by
     * the system property hdms.server.files (default stubs/server/files). A "Range: bytes=N-" request gets the
     * rest from byte N (206), so an interrupted download can resume.
     */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] content = null;
        JSONObject files = data.getJSONObject("files");
        if (files != null && files.containsKey(name)) {
            content = files.getString(name).getBytes(StandardCharsets.UTF_8);
        } else {
            java.nio.file.Path file = Paths.get(System.getProperty("hdms.server.files", "stubs/server/files"), name).normalize();
            if (!name.contains("..") && Files.isRegularFile(file)) {
                content = Files.readAllBytes(file);
            }
        }
        synchronized (this) {
            calls.add("/files/" + name);
        }
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            from = Math.min(content.length, Integer.parseInt(start.trim()));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, content.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content, from, content.length - from);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        Map<String, List<String>> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Request request = new Request(path, params);
        String action = request.param("action");
        Handler handler = action == null ? null : handlers.get(path + "#" + action);
        if (handler == null) {
            handler = handlers.get(path);
        }
        int code = 200;
        JSONObject reply;
        synchronized (this) {
            calls.add(action == null ? path : path + "#" + action);
            if (handler == null) {
                code = 404;
                reply = error(-1, "unknown request " + path + (action == null ? "" : " action=" + action));
            } else {
                reply = handler.handle(request);
            }
        }
        byte[] body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, List<String>> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server on its own: java ... StubServer [port] [data file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        String file = args.length > 1 ? args[1] : System.getProperty("hdms.server.data", DEFAULT_DATA);
        StubServer server = start(port, loadData(file));
        System.out.println("server stand-in at " + server.getUrl());
    }
}
