/*
 * Serializable bean holding one tag's name, which the approval opinion tag list reads through
 * getName to show as text.
 */
package com.norlevik.hdms.app.ui.login.model;

import java.io.Serializable;

/**
 * 一个标签（如审批时常用的意见）
 */
public class UserTag implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
