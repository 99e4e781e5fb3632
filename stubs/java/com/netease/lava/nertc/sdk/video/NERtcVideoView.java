/*
 * Stand-in for the NetEase NERtc engine's NERtcVideoView (com.netease.lava.nertc.sdk.video): the surface a local or
 * remote video is drawn on; nothing is drawn here (see NERtcEx).
 */
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NERtcVideoView extends SurfaceView {

    public NERtcVideoView(Context context) {
        super(context);
    }

    public NERtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
