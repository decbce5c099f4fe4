/*
 * Thread that stops the given ReferrerService after sleeping 60000 ms.
 */
package com.valdadex;

/**
 * Stops the service after one minute.
 */
final class ServiceStopTimer extends Thread {
    final ReferrerService service;

    ServiceStopTimer(ReferrerService service) {
        this.service = service;
    }

    public final void run() {
        try {
            sleep(60000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        service.stopSelf();
    }
}
