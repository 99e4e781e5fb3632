/*
 * Stand-in for Cockroach's ExceptionHandler (com.wanjian:cockroach), which is not served here: the callbacks an app
 * gives to Cockroach.install.
 */
package com.wanjian.cockroach;

public abstract class ExceptionHandler {

    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    protected abstract void onBandageExceptionHappened(Throwable throwable);

    protected abstract void onEnterSafeMode();

    protected abstract void onMayBeBlackScreen(Throwable e);
}
