/*
 * Holds a context and names the three screen states the player page reacts to: screen on, screen
 * off and unlocked.
 */
package com.norlevik.hdms.app.ui.main.live.WYPlayer.receiver;

import android.content.Context;

/**
 * 锁屏、解锁的状态（播放页据此暂停和恢复播放）
 */
public class NEScreenStateObserver {

    public enum ScreenStateEnum {
        SCREEN_ON,
        SCREEN_OFF,
        USER_PRESENT
    }

    private Context context;

    public NEScreenStateObserver(Context context) {
        this.context = context;
    }
}
