/*
 * Stand-in for the NetEase live-streaming capture's message handler (com.netease.LSMediaCapture.lsMessageHandler):
 * the status codes lsMediaCapture reports.
 */
package com.netease.LSMediaCapture;

public interface lsMessageHandler {

    void handleMessage(int msg, Object info);
}
