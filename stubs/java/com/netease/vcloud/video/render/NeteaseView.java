/*
 * Stand-in for the NetEase video render view (com.netease.vcloud.video.render.NeteaseView): the surface the capture's
 * preview is drawn on; nothing is drawn here (see com.netease.LSMediaCapture.lsMediaCapture).
 */
package com.netease.vcloud.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NeteaseView extends SurfaceView {

    public NeteaseView(Context context) {
        super(context);
    }

    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
