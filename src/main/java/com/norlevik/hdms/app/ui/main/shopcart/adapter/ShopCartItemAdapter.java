/*
 * Declares only the callback that passes the eid of the item to delete.
 */
package com.norlevik.hdms.app.ui.main.shopcart.adapter;

/**
 * 购物车条目：只有条目的删除回调（EDocAdapter 的删除也用它）
 */
public class ShopCartItemAdapter {

    public interface OnClickListener {
        void onClick(String eid);
    }
}
