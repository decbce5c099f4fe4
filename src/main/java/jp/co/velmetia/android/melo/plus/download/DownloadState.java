package jp.co.velmetia.android.melo.plus.download;

import android.net.Uri;

/**
 * One item of DownloadController's queue. {@code state}: 0 pending, 1 completed, 2 playback, 3
 * finished (dropped by removeFinished). {@code errorCode} is the value the controller gives the
 * progress bar before its progress. The download task fills the fields in this package.
 */
final class DownloadState {

    int state;
    String title;
    String url;
    Uri uri;
    int errorCode;
    int progress;
    /** Set once the item has been taken up again: by retry, or when its playback is shown. */
    boolean paused;

    int getState() {
        return state;
    }

    String getTitle() {
        return title;
    }

    String getUrl() {
        return url;
    }

    Uri getUri() {
        return uri;
    }

    int getErrorCode() {
        return errorCode;
    }

    int getProgress() {
        return progress;
    }

    void markPaused() {
        paused = true;
    }
}
