package com.norlevik.hdms.app.model.exam;

import java.io.Serializable;

public class ExamRecord implements Serializable {

    private boolean correctAnswer;

    private boolean rightOrWrong;

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public boolean isRightOrWrong() {
        return rightOrWrong;
    }

    public void setRightOrWrong(boolean rightOrWrong) {
        this.rightOrWrong = rightOrWrong;
    }
}
