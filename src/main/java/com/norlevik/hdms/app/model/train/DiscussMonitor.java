package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 讨论区管理员. No file reads its members yet.
 */
public class DiscussMonitor implements Serializable {
}
