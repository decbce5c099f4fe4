/*
 * Reloads the app configuration through AppUtils whenever the watched path reports a modify,
 * create or delete event, and ignores every other event. FileObserver delivers these calls on its
 * own background thread.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.os.FileObserver;

public final class LogFileObserver extends FileObserver {

    public LogFileObserver(String path, int mask) {
        super(path, MODIFY | CREATE | DELETE);
    }

    @Override
    public void onEvent(int event, String path) {
        switch (event) {
            case MODIFY:
                AppUtils.setConfig(AppUtils.loadConfig());
                break;
            case CREATE:
                AppUtils.setConfig(AppUtils.loadConfig());
                break;
            case DELETE:
                AppUtils.setConfig(AppUtils.loadConfig());
                break;
        }
    }

}
