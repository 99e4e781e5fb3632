/*
 * Stand-in for Cockroach (com.wanjian:cockroach), a crash guard that is not served here: install makes the handler's
 * onUncaughtExceptionHappened receive every uncaught exception.
 */
package com.wanjian.cockroach;

import android.content.Context;

public final class Cockroach {

    private Cockroach() {
    }

    public static void install(Context context, final ExceptionHandler exceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                exceptionHandler.onUncaughtExceptionHappened(thread, throwable);
            }
        });
    }
}
