/*
 * Stand-in for the NetEase video effect library's filter types (com.netease.vcloud.video.effect.VideoEffect), used by
 * the capture stand-in (see com.netease.LSMediaCapture.lsMediaCapture).
 */
package com.netease.vcloud.video.effect;

public class VideoEffect {

    public enum FilterType {
        clean, brooklyn, nature, healthy, pixar, whiten
    }
}
