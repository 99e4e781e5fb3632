/*
 * Immutable chat entry: a role code and its text, both set once in the constructor and only read
 * afterwards.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.model;

/**
 * 陪练对话里的一条：role 0 为 AI 提问，1 为用户回答，2 为提示
 */
public class AiTrainingChatMessage {

    private final int role;
    private final String text;

    public AiTrainingChatMessage(int role, String text) {
        this.role = role;
        this.text = text;
    }

    public int getRole() {
        return role;
    }

    public String getText() {
        return text;
    }
}
