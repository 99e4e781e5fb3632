/*
 * Stand-in for the 1.x LogLevel of Hawk (com.orhanobut:hawk 1.x), which is not served here (2.0.1 has no LogLevel):
 * HawkBuilder.setLogLevel(FULL) makes the builder log each Hawk operation.
 */
package com.orhanobut.hawk;

public enum LogLevel {
    FULL
}
