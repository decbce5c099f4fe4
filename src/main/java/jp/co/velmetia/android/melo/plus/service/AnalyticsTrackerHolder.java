package jp.co.velmetia.android.melo.plus.service;

/**
 * The app's analytics glue class. Its one caller (TopActivity, at the end of start-up) calls
 * {@code unused()} and uses no result; the method does nothing.
 */
public final class AnalyticsTrackerHolder {

    private AnalyticsTrackerHolder() {
    }

    public static void unused() {
    }
}
