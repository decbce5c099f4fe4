package jp.co.velmetia.android.melo.plus.service;

/**
 * The app's analytics glue class, which the first commit lacks, written from its one caller
 * (TopActivity, at the end of start-up): it calls {@code unused()} and uses no result; nothing in
 * the tree says more, so the method does nothing.
 */
public final class AnalyticsTrackerHolder {

    private AnalyticsTrackerHolder() {
    }

    public static void unused() {
    }
}
