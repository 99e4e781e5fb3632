/*
 * Part of the backend stand-in (see StubServer): documents. The data's "edocs" holds folders (type FOLDER or
 * group) and documents, each in the folder its "folder" names; "trainEdocs" holds the training documents, each
 * with its "plans"; previews are logged in "edocPreviews" (file eids). The files themselves are served under
 * /files/ (the documents' url and pdfUrl point there).
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class EdocApi {

    static final String EDOC = "/m/edoc/Edoc/BO.cobo";
    static final String TRAIN_EDOC = "/m/train/TrainEdoc/BO.cobo";

    static void register(final StubServer server) {
        server.on(EDOC, "viewDetail", request -> {
            JSONObject doc = server.find("edocs", request.param("eid"));
            if (doc == null) {
                return StubServer.error(-1, "文档不存在");
            }
            JSONArray data = new JSONArray();
            data.add(doc);
            JSONObject reply = StubServer.ok();
            reply.put("data", data);
            return reply;
        });
        // The folder's folders and documents, in the data's order
        server.on(EDOC, "listFolder", request -> {
            String eid = request.param("eid");
            if (server.find("edocs", eid) == null) {
                return StubServer.error(-1, "文件夹不存在");
            }
            JSONArray data = new JSONArray();
            for (Object o : server.list("edocs")) {
                if (eid.equals(((JSONObject) o).getString("folder"))) {
                    data.add(o);
                }
            }
            JSONObject reply = StubServer.ok();
            reply.put("data", data);
            return reply;
        });
        // up=true likes, up=false takes the like back; the count follows
        server.on(EDOC, "grade", request -> {
            JSONObject doc = server.find("edocs", request.param("eid"));
            if (doc == null) {
                return StubServer.error(-1, "文档不存在");
            }
            boolean up = Boolean.parseBoolean(request.param("up"));
            if (up != doc.getBooleanValue("uped")) {
                doc.put("uped", up);
                doc.put("up", doc.getIntValue("up") + (up ? 1 : -1));
            }
            return withDoc(doc);
        });
        // cared is the current state: a cared document is uncared, and the other way round
        server.on(EDOC, "care", request -> {
            JSONObject doc = server.find("edocs", request.param("eid"));
            if (doc == null) {
                return StubServer.error(-1, "文档不存在");
            }
            doc.put("cared", !Boolean.parseBoolean(request.param("cared")));
            return withDoc(doc);
        });
        server.on("/m/ajax/refreshEdocCount.cobo", null, request -> {
            JSONObject doc = server.find("edocs", request.param("eid"));
            if (doc == null) {
                return StubServer.error(-1, "文档不存在");
            }
            doc.put("count", doc.getIntValue("count") + 1);
            return withDoc(doc);
        });
        // eid is the document's file_eid
        server.on("/m/ajax/recordEdocPreview.cobo", null, request -> {
            String fileEid = request.param("eid");
            for (Object o : server.list("edocs")) {
                if (fileEid != null && fileEid.equals(((JSONObject) o).getString("file_eid"))) {
                    server.list("edocPreviews").add(fileEid);
                    return StubServer.ok();
                }
            }
            return StubServer.error(-1, "文档不存在");
        });
        server.on(TRAIN_EDOC, "viewFile", request -> {
            JSONObject doc = server.find("trainEdocs", request.param("eid"));
            if (doc == null) {
                return StubServer.error(-1, "文档不存在");
            }
            JSONObject data = new JSONObject(true);
            data.putAll(doc);
            data.remove("plans");
            JSONObject reply = StubServer.ok();
            reply.put("data", data);
            reply.put("plans", doc.getJSONArray("plans") == null ? new JSONArray() : doc.getJSONArray("plans"));
            return reply;
        });
    }

    /** The document's fields at the top level of the reply. */
    private static JSONObject withDoc(JSONObject doc) {
        JSONObject reply = new JSONObject(true);
        reply.putAll(doc);
        reply.put("status", 0);
        return reply;
    }
}
