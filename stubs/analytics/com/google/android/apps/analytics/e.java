package com.google.android.apps.analytics;

/**
 * Stand-in for the Google Analytics for Mobile (v1) tracker as the activities see it: the
 * library's type {@code e}, whose {@code a()} gives the one tracker. Nothing is sent anywhere: the
 * last page view and event are kept in memory, with the count of hits not yet dispatched.
 */
public class e {

    String lastPage;
    String lastEvent;
    int pending;

    /** The app's one tracker. */
    public static e a() {
        return GoogleAnalyticsTracker.getInstance();
    }

    public synchronized void trackPageView(String page) {
        lastPage = page;
        pending++;
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        lastEvent = category + "/" + action + "/" + label + "/" + value;
        pending++;
    }

    /** Dispatch: with no server, the kept hits are only counted off. */
    public synchronized void b() {
        pending = 0;
    }
}
