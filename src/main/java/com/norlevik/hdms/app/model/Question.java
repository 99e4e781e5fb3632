/*
 * Holds one question of a paper: its type, value, text, answers, grouping, rating rules, choices
 * and sub-items. On first read, the rich text des1 becomes a list of text and picture pieces. The
 * picture URLs come from that list, so getDes1ImageArr builds on getDes1Arr. Both results stay in
 * fields; setDes1 leaves them as they are, so after changing des1 a caller must set them to null
 * to have them rebuilt. Some getters replace null with empty values; others return null as stored.
 */
package com.norlevik.hdms.app.model;

import com.norlevik.hdms.app.util.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试题。des1 is rich text; getDes1Arr and getDes1ImageArr are built from it on first read and
 * cached, as in TrainPlan.
 */
public class Question implements Serializable {

    private String id;
    private String eid;
    private String type;
    private String typename;
    private String value;//分值
    private String des;
    private String des1;
    private String correctAnswer;
    private String yourAnswer;
    private String correctAnswer1;
    private String yourAnswer1;
    private String group_name;
    private boolean showGroup;
    private boolean evaOrCycleEva;
    private boolean required;
    private int minAnswerCount;
    private int handwrite;//1 填分数，其余打星
    private int mastery;//低于该分需说明原因
    private int minItems;
    private int maxItems;
    private List<Choice> choices;
    private List<QuestionItem> items;

    /**
     * Null means not built yet; the first getDes1Arr call fills it.
     */
    private List<ThreadDetailReplyAndPost> des1Arr;
    /**
     * Null means not built yet; filled on the first getDes1ImageArr call.
     */
    private List<String> des1ImageArr;

    public List<ThreadDetailReplyAndPost> getDes1Arr() {
        if (des1Arr == null) {
            // Null or empty des1 gives an empty list without calling the parsers; otherwise tags
            // are removed by delHTMLTag3 and the rest is split by separateStrForMix, which gets a
            // fresh list.
            des1Arr = !(des1 == null || StrUtils.isEmpty(des1)) ?
                    StrUtils.separateStrForMix(StrUtils.delHTMLTag3(des1), new ArrayList<ThreadDetailReplyAndPost>()) :
                    new ArrayList<ThreadDetailReplyAndPost>();
        }
        return des1Arr;
    }

    /**
     * Null makes the next getDes1Arr rebuild from des1; the image list keeps its value.
     */
    public void setDes1Arr(List<ThreadDetailReplyAndPost> des1Arr) {
        this.des1Arr = des1Arr;
    }

    public List<String> getDes1ImageArr() {
        // The URLs of the "pic" pieces of getDes1Arr, in order, in an ArrayList.
        if (des1ImageArr == null) {
            List<String> tempList = new ArrayList<>();
            for (ThreadDetailReplyAndPost item : getDes1Arr()) {
                // Case is ignored, so "pic" and "PIC" both count; for pieces text, pic a, text,
                // pic b the result is [a, b].
                if (item.getType().equalsIgnoreCase("pic")) {
                    tempList.add(item.getUrl());
                }
            }
            // Set only after the loop, so an exception partway through leaves the cache null and
            // the next call retries.
            des1ImageArr = tempList;
        }
        return des1ImageArr;
    }

    /**
     * Null makes the next getDes1ImageArr rebuild from getDes1Arr.
     */
    public void setDes1ImageArr(List<String> des1ImageArr) {
        this.des1ImageArr = des1ImageArr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getType() {
        // Null reads as "" here and in getCorrectAnswer; callers compare them without a null check.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes1() {
        return des1;
    }

    public void setDes1(String des1) {
        this.des1 = des1;
    }

    public String getCorrectAnswer() {
        return correctAnswer == null ? "" : correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getYourAnswer() {
        // Unlike getCorrectAnswer, null stays null here, as it does in the two answer getters
        // ending in 1.
        return yourAnswer;
    }

    public void setYourAnswer(String yourAnswer) {
        this.yourAnswer = yourAnswer;
    }

    public String getCorrectAnswer1() {
        return correctAnswer1;
    }

    public void setCorrectAnswer1(String correctAnswer1) {
        this.correctAnswer1 = correctAnswer1;
    }

    public String getYourAnswer1() {
        return yourAnswer1;
    }

    public void setYourAnswer1(String yourAnswer1) {
        this.yourAnswer1 = yourAnswer1;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public boolean isShowGroup() {
        return showGroup;
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }

    public boolean isEvaOrCycleEva() {
        return evaOrCycleEva;
    }

    public void setEvaOrCycleEva(boolean evaOrCycleEva) {
        this.evaOrCycleEva = evaOrCycleEva;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getMinAnswerCount() {
        return minAnswerCount;
    }

    public void setMinAnswerCount(int minAnswerCount) {
        this.minAnswerCount = minAnswerCount;
    }

    public int getHandwrite() {
        // A missing value reads as 0, so it takes the non-1 case.
        return handwrite;
    }

    public void setHandwrite(int handwrite) {
        this.handwrite = handwrite;
    }

    public int getMastery() {
        return mastery;
    }

    public void setMastery(int mastery) {
        this.mastery = mastery;
    }

    public int getMinItems() {
        return minItems;
    }

    public void setMinItems(int minItems) {
        this.minItems = minItems;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public List<Choice> getChoices() {
        // Null reads as a new empty list that is not stored; otherwise the list comes back in
        // stored order and is not sorted by label here.
        return choices == null ? new ArrayList<Choice>() : choices;
    }

    public void setChoices(List<Choice> choices) {
        this.choices = choices;
    }

    public List<QuestionItem> getItems() {
        // Null reads as a new empty list that is not stored, so additions to it are lost.
        return items == null ? new ArrayList<QuestionItem>() : items;
    }

    public void setItems(List<QuestionItem> items) {
        this.items = items;
    }
}
