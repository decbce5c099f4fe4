package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics for Mobile (v1), {@code GoogleAnalyticsTracker}, whose library
 * can't be had: {@code a(account, context)} starts a session, {@code d()} dispatches and stops it.
 * Hits are kept in memory by {@link e}; there is no network.
 */
public class GoogleAnalyticsTracker extends e {

    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    /** Start: tracking for the given account (the app's UA string). */
    public synchronized void a(String accountId, Context context) {
        this.accountId = accountId;
    }

    /** Stop: dispatches what is kept and ends the session. */
    public synchronized void d() {
        b();
        accountId = null;
    }
}
