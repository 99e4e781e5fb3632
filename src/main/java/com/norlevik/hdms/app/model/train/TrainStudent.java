package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 培训学员. No file reads its members yet.
 */
public class TrainStudent implements Serializable {
}
