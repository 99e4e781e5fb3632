package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 报名信息. No file reads its members yet.
 */
public class TrainEn implements Serializable {
}
