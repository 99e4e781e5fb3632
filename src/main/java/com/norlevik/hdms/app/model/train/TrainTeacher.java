package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 培训讲师. No file reads its members yet.
 */
public class TrainTeacher implements Serializable {
}
