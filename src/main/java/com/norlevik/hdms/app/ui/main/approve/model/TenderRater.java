/*
 * Pairs a party name with that party's answer, which may be any object.
 */
package com.norlevik.hdms.app.ui.main.approve.model;

import java.io.Serializable;

public class TenderRater implements Serializable {
    private String partyName;
    private Object answer;

    public String getPartyName() {
        return partyName == null ? "" : partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public Object getAnswer() {
        return answer;
    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    /**
     * Gives a display form of the answer through its toString, so an Integer 5 becomes "5" and
     * null becomes "".
     */
    public String getAnswerString() {
        return answer == null ? "" : answer.toString();
    }
}
