/*
 * Stand-in for the NetEase live-streaming capture's log levels (com.netease.LSMediaCapture.lsLogUtil); see
 * lsMediaCapture.
 */
package com.netease.LSMediaCapture;

public class lsLogUtil {

    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }
}
