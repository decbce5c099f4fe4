/*
 * When run, reads the application context of the given ReferrerService, the static
 * ReferrerService.callback and the string passed in.
 */
package com.valdadex;

/**
 * Task run for ReferrerService with a string value.
 */
final class ServiceStopTask implements Runnable {
    final ReferrerService service;
    private final String payload;

    ServiceStopTask(ReferrerService service, String payload) {
        this.service = service;
        this.payload = payload;
    }

    public final void run() {
        service.getApplication().getApplicationContext();
        // Read from a static field, not from service.
        ReferrerCallback callback = ReferrerService.callback;
        String value = payload;
    }
}
