/*
 * Holds the one order detail mode, whose ordinal is passed as the type extra.
 */
package com.norlevik.hdms.app.ui.main.order;

/**
 * 订单详情页的用途：OrderDetailActivityTypeView 为只查看
 */
public enum OrderDetailActivityType {
    OrderDetailActivityTypeView
}
