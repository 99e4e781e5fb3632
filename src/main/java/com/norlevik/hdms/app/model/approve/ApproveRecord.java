/*
 * Represents one step in an approval history: who acted, when, with which result code and which
 * remark. A step can hold child steps of the same type in items, so code that walks a history has
 * to recurse through getItems. String getters map null to "", and getItems creates and stores an
 * empty list on first read. The line colour and hidden-line fields carry only values a page has
 * set; nothing here computes them.
 */
package com.norlevik.hdms.app.model.approve;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 审批记录的一步；会签时 items 是各会签人的记录。线的颜色和显隐由页面计算
 */
public class ApproveRecord implements Serializable {

    private String name;
    private String decisionMakerName;
    private boolean decisionMaker;//会签的决策人一步
    private String time;//审批时间，空为待审批
    private int status_no;//1 同意，2 拒绝，3 退回
    private String desc;//意见
    /**
     * Self-typed child list. Through getItems, a step without children yields an empty list, not
     * null.
     */
    private List<ApproveRecord> items;
    private boolean decisionItem;
    private String decisionTime;
    /**
     * Colours are plain ints that stay 0 until a page assigns them.
     */
    private int topLineColor;
    private int bottomLineColor;
    private boolean hiddenTopLine;
    private boolean hiddenBottomLine;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDecisionMakerName() {
        return decisionMakerName == null ? "" : decisionMakerName;
    }

    public void setDecisionMakerName(String decisionMakerName) {
        this.decisionMakerName = decisionMakerName;
    }

    public boolean isDecisionMaker() {
        return decisionMaker;
    }

    public void setDecisionMaker(boolean decisionMaker) {
        this.decisionMaker = decisionMaker;
    }

    /**
     * Null also becomes "", so a step with no time set and a step with an empty time both read as
     * pending under the rule on the field.
     */
    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns 0 when unset, which is outside the codes listed on the field.
     */
    public int getStatus_no() {
        return status_no;
    }

    public void setStatus_no(int status_no) {
        this.status_no = status_no;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ApproveRecord> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<ApproveRecord> items) {
        this.items = items;
    }

    public boolean isDecisionItem() {
        return decisionItem;
    }

    public void setDecisionItem(boolean decisionItem) {
        this.decisionItem = decisionItem;
    }

    public String getDecisionTime() {
        return decisionTime == null ? "" : decisionTime;
    }

    public void setDecisionTime(String decisionTime) {
        this.decisionTime = decisionTime;
    }

    public int getTopLineColor() {
        return topLineColor;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public int getBottomLineColor() {
        return bottomLineColor;
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
    }

    public boolean isHiddenTopLine() {
        return hiddenTopLine;
    }

    public void setHiddenTopLine(boolean hiddenTopLine) {
        this.hiddenTopLine = hiddenTopLine;
    }

    public boolean isHiddenBottomLine() {
        return hiddenBottomLine;
    }

    public void setHiddenBottomLine(boolean hiddenBottomLine) {
        this.hiddenBottomLine = hiddenBottomLine;
    }
}
