package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 培训规则. No file reads its members yet.
 */
public class TrainRule implements Serializable {
}
