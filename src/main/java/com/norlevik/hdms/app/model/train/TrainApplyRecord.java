package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 单报记录. No file reads its members yet.
 */
public class TrainApplyRecord implements Serializable {
}
