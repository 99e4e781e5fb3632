/*
 * Wraps a plan's list of LiveGift prizes; getGifts returns null when unset.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;
import java.util.List;

/**
 * 直播计划的奖品
 */
public class LiveGifts implements Serializable {

    private List<LiveGift> gifts;

    public List<LiveGift> getGifts() {
        return gifts;
    }

    public void setGifts(List<LiveGift> gifts) {
        this.gifts = gifts;
    }
}
