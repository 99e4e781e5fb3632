/*
 * Callback from the study list to its host when a session that can be entered is tapped.
 */
package com.norlevik.hdms.app.ui.main.live;

import com.norlevik.hdms.app.model.livestreaming.Phase;

/**
 * 直播计划的学习列表点了一个可进入的场次，由宿主决定去主持还是去观看
 */
public interface LiveFeedBackCountInterface {

    void goAction(Phase phase);
}
