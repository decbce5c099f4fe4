package jp.co.velmetia.android.melo.plus.service;

/**
 * Stand-in for the app's analytics glue class of this name, which the first commit lacks. Its one
 * caller (TopActivity, at the end of start-up) calls {@code unused()} and uses no result; nothing in
 * the tree says more, so the method does nothing.
 */
public final class AnalyticsTrackerHolder {

    private AnalyticsTrackerHolder() {
    }

    public static void unused() {
    }
}
