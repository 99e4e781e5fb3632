/*
 * Stand-in for the NetEase live-streaming capture's push statistics (com.netease.LSMediaCapture.Statistics), which
 * come with status 35; the stand-in reports none (see lsMediaCapture).
 */
package com.netease.LSMediaCapture;

public class Statistics {

    public int videoEncodeFrameRate;
    public int videoEncodeBitRate;
    public int audioEncodeBitRate;
    public int totalRealSendBitRate;
    public int videoEncodeWidth;
    public int videoEncodeHeight;
}
