/*
 * Part of the backend stand-in (see StubServer): exams (notice, an attempt's answer sheet, resubmitting a paper
 * kept on the device) and evaluations (notice, downloading the paper). Data: "exams" (each with its "records",
 * a record's answer sheet in "ques") and "evas" (each with its "paper"); an item with "authorized": false
 * answers -20. Resubmitted papers are kept in "resubmittedPapers" and mark their record submitted. "exercises": the
 * quick exercises' papers (each with its "questions", their "choices" and "correctAnswer").
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class ExamApi {

    static final String EXAM = "/m/exam/Exam/BO.cobo";
    static final String EVA = "/m/evaluation/Evaluation/BO.cobo";

    static void register(final StubServer server) {
        // The exam with its records (without their answer sheets), attempts left and the server's time.
        server.on(EXAM, "notice", request -> {
            JSONObject exam = server.find("exams", request.param("eid"));
            if (exam == null) {
                return StubServer.error(-1, "考试不存在");
            }
            if (Boolean.FALSE.equals(exam.getBoolean("authorized"))) {
                return noPermission(exam);
            }
            JSONObject reply = StubServer.ok();
            for (Map.Entry<String, Object> entry : exam.entrySet()) {
                if (!entry.getKey().equals("records") && !entry.getKey().equals("authorized")) {
                    reply.put(entry.getKey(), entry.getValue());
                }
            }
            JSONArray records = new JSONArray();
            for (Object o : records(exam)) {
                JSONObject record = (JSONObject) ((JSONObject) o).clone();
                record.remove("ques");
                records.add(record);
            }
            reply.put("status", 0);
            reply.put("records", records);
            reply.put("size", records.size());
            reply.put("remain_times", Math.max(0, exam.getIntValue("max_times") - records.size()));
            reply.put("currentTime", now(server));
            return reply;
        });
        // One attempt's answer sheet; only a submitted and marked one (status 1 or 3) can be seen.
        server.on(EXAM, "recordDetail", request -> {
            JSONObject exam = examOfRecord(server, request.param("eid"));
            if (exam == null) {
                return StubServer.error(-1, "考试记录不存在");
            }
            JSONObject record = record(exam, request.param("eid"));
            int status = record.getIntValue("paper_status_v4");
            if (status != 1 && status != 3) {
                return StubServer.error(-1, "该记录暂无法查看");
            }
            JSONObject reply = StubServer.ok();
            reply.put("ques", record.getJSONArray("ques") == null ? new JSONArray() : record.getJSONArray("ques"));
            reply.put("remain_times", Math.max(0, exam.getIntValue("max_times") - records(exam).size()));
            return reply;
        });
        // A paper that failed to go up: its answers are kept and its record becomes submitted.
        server.on(EXAM, "makeupSubmit", request -> {
            String paperEid = request.param("eid");
            JSONObject exam = examOfRecord(server, paperEid);
            if (exam == null) {
                return withMsg(StubServer.error(-1, "试卷不存在"));
            }
            JSONObject record = record(exam, paperEid);
            if (record.getIntValue("paper_status_v4") != 2) {
                return withMsg(StubServer.error(-1, "该试卷已交卷"));
            }
            JSONObject answers = new JSONObject(true);
            for (Map.Entry<String, List<String>> entry : request.params.entrySet()) {
                if (!entry.getKey().equals("action") && !entry.getKey().equals("eid")) {
                    List<String> values = entry.getValue();
                    answers.put(entry.getKey(), values.size() == 1 ? values.get(0) : new JSONArray(new ArrayList<Object>(values)));
                }
            }
            JSONObject paper = new JSONObject(true);
            paper.put("eid", paperEid);
            paper.put("exam", exam.getString("eid"));
            paper.put("answers", answers);
            server.list("resubmittedPapers").add(paper);
            record.put("paper_status_v4", 3);
            record.put("submitTime", now(server));
            return StubServer.ok();
        });
        // A quick exercise's paper: its questions with their choices and correct answers.
        server.on(EXAM, "exercise", request -> {
            JSONObject exercise = server.find("exercises", request.param("eid"));
            if (exercise == null) {
                return StubServer.error(-1, "练习不存在");
            }
            JSONObject reply = StubServer.ok();
            reply.put("questions", exercise.getJSONArray("questions"));
            return reply;
        });
        server.on(EVA, "notice", request -> {
            JSONObject eva = server.find("evas", request.param("eid"));
            if (eva == null) {
                return StubServer.error(-1, "调查评估不存在");
            }
            if (Boolean.FALSE.equals(eva.getBoolean("authorized"))) {
                return noPermission(eva);
            }
            JSONObject reply = StubServer.ok();
            for (Map.Entry<String, Object> entry : eva.entrySet()) {
                if (!entry.getKey().equals("paper") && !entry.getKey().equals("authorized")) {
                    reply.put(entry.getKey(), entry.getValue());
                }
            }
            reply.put("status", 0);
            return reply;
        });
        // The evaluation's paper: its questions.
        server.on(EVA, "answer", request -> {
            JSONObject eva = server.find("evas", request.param("eid"));
            if (eva == null) {
                return StubServer.error(-1, "调查评估不存在");
            }
            if (Boolean.FALSE.equals(eva.getBoolean("authorized"))) {
                return noPermission(eva);
            }
            JSONObject paper = eva.getJSONObject("paper");
            JSONObject reply = StubServer.ok();
            reply.put("questions", paper == null || paper.getJSONArray("questions") == null
                    ? new JSONArray() : paper.getJSONArray("questions"));
            return reply;
        });
    }

    /** -20 with the item's cover and name, which the detail screens show on their no-permission view. */
    private static JSONObject noPermission(JSONObject item) {
        JSONObject reply = StubServer.error(-20, "您没有权限查看该内容");
        reply.put("eid", item.getString("eid"));
        reply.put("imageUrl", item.getString("imageUrl"));
        reply.put("title", item.getString("name"));
        return reply;
    }

    /** The makeup reply's message is read from a top-level "msg". */
    private static JSONObject withMsg(JSONObject reply) {
        reply.put("msg", reply.getJSONArray("msgs").getJSONObject(0).getString("msg"));
        return reply;
    }

    private static JSONArray records(JSONObject exam) {
        JSONArray records = exam.getJSONArray("records");
        if (records == null) {
            records = new JSONArray();
            exam.put("records", records);
        }
        return records;
    }

    private static JSONObject record(JSONObject exam, String eid) {
        for (Object o : records(exam)) {
            if (eid != null && eid.equals(((JSONObject) o).getString("eid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject examOfRecord(StubServer server, String recordEid) {
        for (Object o : server.list("exams")) {
            if (record((JSONObject) o, recordEid) != null) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The server's time: the data's "now" when it sets one, else this machine's (as CommonApi). */
    private static String now(StubServer server) {
        String now = server.getData().getString("now");
        return now != null ? now : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
