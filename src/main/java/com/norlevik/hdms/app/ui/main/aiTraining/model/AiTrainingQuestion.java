/*
 * Carries one question of a training attempt: its text, reference answer, keywords and analysis,
 * the user's answer, and the scores and comment produced by AI grading. fastjson's @JSONField
 * binds several fields to differently named JSON keys. Fields without an annotation bind by
 * property name, so the three ai_*_score members match keys with the same underscored names.
 * AiTrainingRecord sums getScore across its questions when the record has no positive allScore.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AiTrainingQuestion implements Serializable {

    private String eid;

    private String moduleEid;

    /**
     * The JSON key "description" fills this field, so getQuestion returns the description text.
     * Serialization writes it back under "description".
     */
    @JSONField(name = "description")
    private String question;

    private String url;

    /**
     * Read from "ai_score". It is a float so fractional scores survive, and it stays 0 when the
     * key is absent.
     */
    @JSONField(name = "ai_score")
    private float aiScore;

    private String answer;

    private String keyWords;

    private String analysis;

    /**
     * Bound to "user_answer"; null when the user has not answered or the key is missing.
     */
    @JSONField(name = "user_answer")
    private String userAnswer;

    /**
     * No annotation, so it binds under the property name userScore rather than a snake_case key.
     */
    private float userScore;

    /**
     * Treated as this question's full mark, since AiTrainingRecord.normalizeFromDetail adds these
     * values to fill allScore.
     */
    private float score;

    private float ai_keyword_score;

    private float ai_precision_score;

    private float ai_completeness_score;

    /**
     * Bound to "ai_comment"; separate from the record-level aiComment in AiTrainingRecord.
     */
    @JSONField(name = "ai_comment")
    private String aiComment;

    private boolean answered;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getModuleEid() {
        return moduleEid;
    }

    public void setModuleEid(String moduleEid) {
        this.moduleEid = moduleEid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getAiScore() {
        return aiScore;
    }

    public void setAiScore(float aiScore) {
        this.aiScore = aiScore;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public float getAi_keyword_score() {
        return ai_keyword_score;
    }

    public void setAi_keyword_score(float ai_keyword_score) {
        this.ai_keyword_score = ai_keyword_score;
    }

    public float getAi_precision_score() {
        return ai_precision_score;
    }

    public void setAi_precision_score(float ai_precision_score) {
        this.ai_precision_score = ai_precision_score;
    }

    public float getAi_completeness_score() {
        return ai_completeness_score;
    }

    public void setAi_completeness_score(float ai_completeness_score) {
        this.ai_completeness_score = ai_completeness_score;
    }

    public String getAiComment() {
        return aiComment;
    }

    public void setAiComment(String aiComment) {
        this.aiComment = aiComment;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
