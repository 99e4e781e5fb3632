/*
 * Part of the backend stand-in (see StubServer): AI speaking practice. The data's "aiTrainings" hold each practice
 * with its questions and their reference answers ("answer", "keyWords", full marks "score"); "aiTrainingRecords" hold
 * the attempts (status 0 started, 1 being scored, 2 scored). Submitting scores the answers against the references.
 */
package com.norlevik.hdms.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AiTrainingApi {

    static final String RECORD = "/m/ai/AiTrainingRecord/BO.cobo";
    static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    static void register(final StubServer server) {
        // A practice: its window, the server's time and its submitted attempts, newest first.
        server.on(RECORD, "notice", request -> {
            JSONObject practice = server.find("aiTrainings", request.param("eid"));
            JSONObject refused = refuse(practice);
            if (refused != null) {
                return refused;
            }
            JSONObject reply = StubServer.ok();
            for (String key : new String[]{"eid", "name", "imageUrl", "des1", "begin", "end"}) {
                reply.put(key, practice.get(key));
            }
            reply.put("title", practice.get("name"));
            reply.put("currentTime", now(server));
            JSONArray records = new JSONArray();
            for (Object o : server.list("aiTrainingRecords")) {
                JSONObject record = (JSONObject) o;
                if (!practice.getString("eid").equals(record.getString("practiceEid"))) {
                    continue;
                }
                if (record.getIntValue("status") == 0) {
                    reply.put("ongoingRecordEid", record.getString("eid"));
                    continue;
                }
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"eid", "practiceEid", "status", "score", "start_time", "end_time", "subtime"}) {
                    item.put(key, record.get(key));
                }
                records.add(item);
            }
            records.sort((a, b) -> String.valueOf(((JSONObject) b).getString("subtime"))
                    .compareTo(String.valueOf(((JSONObject) a).getString("subtime"))));
            reply.put("records", records);
            return reply;
        });

        // One attempt: its score and, per question, the question, full marks, reference and the scored answer.
        server.on(RECORD, "detail", request -> {
            JSONObject record = server.find("aiTrainingRecords", request.param("eid"));
            if (record == null || record.getIntValue("status") == 0) {
                return StubServer.error(-1, "记录不存在");
            }
            JSONObject practice = server.find("aiTrainings", record.getString("practiceEid"));
            JSONObject reply = StubServer.ok();
            // the record's own status is left out: "status" is the reply's
            for (String key : new String[]{"eid", "practiceEid", "score", "allScore", "stars", "starText",
                    "start_time", "end_time", "subtime"}) {
                reply.put(key, record.get(key));
            }
            JSONArray ques = new JSONArray();
            for (Object o : practice == null ? new JSONArray() : practice.getJSONArray("questions")) {
                JSONObject question = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"eid", "description", "score", "answer", "keyWords"}) {
                    item.put(key, question.get(key));
                }
                JSONObject answer = answerOf(record, question.getString("eid"));
                if (answer != null) {
                    item.putAll(answer);
                }
                ques.add(item);
            }
            reply.put("ques", ques);
            return reply;
        });

        // Starts an attempt inside the window by the server's time; an attempt left unsubmitted is resumed.
        server.on(RECORD, "start", request -> {
            JSONObject practice = server.find("aiTrainings", request.param("eid"));
            JSONObject refused = refuse(practice);
            if (refused != null) {
                return refused;
            }
            String now = now(server);
            int status = windowStatus(practice, now);
            if (status != 2) {
                return StubServer.error(-1, status == 1 ? "陪练尚未开始" : "陪练已结束");
            }
            JSONObject record = null;
            for (Object o : server.list("aiTrainingRecords")) {
                JSONObject item = (JSONObject) o;
                if (practice.getString("eid").equals(item.getString("practiceEid")) && item.getIntValue("status") == 0) {
                    record = item;
                }
            }
            if (record == null) {
                record = new JSONObject(true);
                int n = server.list("aiTrainingRecords").size() + 1;
                while (server.find("aiTrainingRecords", "air-" + n) != null) {
                    n++;
                }
                record.put("eid", "air-" + n);
                record.put("practiceEid", practice.getString("eid"));
                record.put("status", 0);
                record.put("start_time", now);
                record.put("ques", new JSONArray());
                server.list("aiTrainingRecords").add(record);
            }
            JSONArray ques = new JSONArray();
            for (Object o : practice.getJSONArray("questions")) {
                JSONObject question = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("eid", question.get("eid"));
                item.put("description", question.get("description"));
                item.put("score", question.get("score"));
                String url = question.getString("url");
                item.put("url", url != null && url.startsWith("/") ? server.getUrl() + url : url);
                JSONObject answer = answerOf(record, question.getString("eid"));
                if (answer != null && answer.getString("user_answer") != null && !answer.getString("user_answer").isEmpty()) {
                    item.put("user_answer", answer.getString("user_answer"));
                    item.put("answered", true);
                }
                ques.add(item);
            }
            JSONObject reply = StubServer.ok();
            reply.put("eid", record.getString("eid"));
            reply.put("background", practice.get("background"));
            reply.put("ques", ques);
            return reply;
        });

        // Takes every question's answer ([{"question_eid":..,"answer":..}]) and scores the attempt.
        server.on(RECORD, "submit", request -> {
            JSONObject record = server.find("aiTrainingRecords", request.param("eid"));
            if (record == null) {
                return StubServer.error(-1, "记录不存在");
            }
            if (record.getIntValue("status") != 0) {
                return StubServer.error(-1, "该陪练已提交");
            }
            JSONArray answers;
            try {
                answers = JSON.parseArray(request.param("answersJson"));
            } catch (Exception e) {
                answers = null;
            }
            if (answers == null) {
                return StubServer.error(-1, "答案格式错误");
            }
            JSONObject practice = server.find("aiTrainings", record.getString("practiceEid"));
            JSONArray scored = new JSONArray();
            float total = 0;
            float all = 0;
            for (Object o : practice.getJSONArray("questions")) {
                JSONObject question = (JSONObject) o;
                String text = "";
                for (Object a : answers) {
                    JSONObject answer = (JSONObject) a;
                    if (question.getString("eid").equals(answer.getString("question_eid"))) {
                        text = answer.getString("answer") == null ? "" : answer.getString("answer");
                    }
                }
                JSONObject item = score(question, text);
                total += item.getFloatValue("ai_score");
                all += question.getFloatValue("score");
                scored.add(item);
            }
            String now = now(server);
            record.put("ques", scored);
            record.put("score", round1(total));
            record.put("allScore", all);
            int stars = all > 0 ? Math.round(5 * total / all) : 0;
            record.put("stars", stars);
            record.put("starText", stars >= 5 ? "优秀" : stars == 4 ? "良好" : stars == 3 ? "合格" : "待提高");
            record.put("end_time", now);
            record.put("subtime", now);
            record.put("status", 2);
            JSONObject reply = StubServer.ok();
            reply.put("eid", record.getString("eid"));
            reply.put("score", record.get("score"));
            return reply;
        });
    }

    /** An unknown practice is an error, a closed one (its "denied") answers -20 with its name and cover. */
    private static JSONObject refuse(JSONObject practice) {
        if (practice == null) {
            return StubServer.error(-1, "陪练不存在");
        }
        if (practice.getBooleanValue("denied")) {
            JSONObject reply = StubServer.error(-20, "您没有权限查看该内容");
            reply.put("name", practice.get("name"));
            reply.put("imageUrl", practice.get("imageUrl"));
            return reply;
        }
        return null;
    }

    /**
     * Scores one answer against the reference: keywords found (share of "keyWords"), precision (share of the
     * answer's characters found in the reference) and completeness (share of the reference's characters the
     * answer holds), each 0..100; the AI score is the full marks times 0.4 keyword + 0.3 precision + 0.3
     * completeness.
     */
    private static JSONObject score(JSONObject question, String answer) {
        String mine = plain(answer);
        String reference = plain(question.getString("answer"));
        List<String> keywords = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String word : String.valueOf(question.getString("keyWords")).split("[,，、;；\\s]+")) {
            if (!word.isEmpty() && !"null".equals(word)) {
                keywords.add(word);
                if (!mine.contains(plain(word))) {
                    missing.add(word);
                }
            }
        }
        Set<Integer> referenceChars = new HashSet<>();
        reference.codePoints().forEach(referenceChars::add);
        Set<Integer> mineChars = new HashSet<>();
        mine.codePoints().forEach(mineChars::add);
        long inReference = mine.codePoints().filter(referenceChars::contains).count();
        float precision = mine.isEmpty() ? 0 : (float) inReference / mine.codePointCount(0, mine.length());
        Set<Integer> covered = new HashSet<>(referenceChars);
        covered.retainAll(mineChars);
        float completeness = referenceChars.isEmpty() ? (mine.isEmpty() ? 0 : 1) : (float) covered.size() / referenceChars.size();
        float keyword = mine.isEmpty() ? 0 : keywords.isEmpty() ? completeness : (float) (keywords.size() - missing.size()) / keywords.size();
        float ratio = 0.4f * keyword + 0.3f * precision + 0.3f * completeness;

        JSONObject item = new JSONObject(true);
        item.put("eid", question.getString("eid"));
        item.put("user_answer", answer);
        item.put("ai_score", round1(question.getFloatValue("score") * ratio));
        item.put("ai_keyword_score", round1(100 * keyword));
        item.put("ai_precision_score", round1(100 * precision));
        item.put("ai_completeness_score", round1(100 * completeness));
        String comment;
        if (mine.isEmpty()) {
            comment = "未作答";
        } else if (ratio >= 0.8f) {
            comment = "回答完整，要点齐全";
        } else if (!missing.isEmpty()) {
            comment = "还可以提到：" + String.join("、", missing);
        } else {
            comment = "要点已提到，表达可以更完整";
        }
        item.put("ai_comment", comment);
        return item;
    }

    private static JSONObject answerOf(JSONObject record, String questionEid) {
        JSONArray ques = record.getJSONArray("ques");
        for (Object o : ques == null ? new JSONArray() : ques) {
            JSONObject item = (JSONObject) o;
            if (questionEid != null && questionEid.equals(item.getString("eid"))) {
                return item;
            }
        }
        return null;
    }

    /** Letters and digits only, so spaces and punctuation don't count. */
    private static String plain(String text) {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            text.codePoints().filter(Character::isLetterOrDigit).forEach(out::appendCodePoint);
        }
        return out.toString();
    }

    private static float round1(float value) {
        return Math.round(value * 10) / 10f;
    }

    /** The server's time: the data's "now" when it sets one, else this machine's (as CommonApi). */
    private static String now(StubServer server) {
        String now = server.getData().getString("now");
        return now != null ? now : new SimpleDateFormat(TIME_PATTERN).format(new Date());
    }

    /** 1 before "begin", 3 after "end", else 2; a bound that is missing or unreadable is open. */
    private static int windowStatus(JSONObject practice, String now) {
        Date current = parse(now);
        Date begin = parse(practice.getString("begin"));
        Date end = parse(practice.getString("end"));
        if (begin != null && current != null && begin.after(current)) {
            return 1;
        }
        if (end != null && current != null && end.before(current)) {
            return 3;
        }
        return 2;
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{TIME_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
