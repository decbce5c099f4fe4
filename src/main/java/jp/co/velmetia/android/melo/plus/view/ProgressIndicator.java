/*
 * Callback with a single method, complete, for implementers to act on.
 */
package jp.co.velmetia.android.melo.plus.view;

public interface ProgressIndicator {
    void complete();
}
