/*
 * Callback with two optional no-op defaults, so implementers override only the variant they use.
 */
package com.norlevik.hdms.app.ui.main.train;

import com.norlevik.hdms.app.ui.BaseFragment;

//动态更新标题,描述文字
public interface TrainFeedBackCountInterface {

    default void feedBack(int passSize, int failSize) {

    }

    default void feedBack(BaseFragment fragment, int count) {

    }

}
