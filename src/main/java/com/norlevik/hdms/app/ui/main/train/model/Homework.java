package com.norlevik.hdms.app.ui.main.train.model;

import java.io.Serializable;

/**
 * 培训作业模板. No file reads its members yet.
 */
public class Homework implements Serializable {
}
