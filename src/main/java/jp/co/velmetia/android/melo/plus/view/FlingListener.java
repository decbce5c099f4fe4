/*
 * Callback contract with a single no-argument method, fling.
 */
package jp.co.velmetia.android.melo.plus.view;

public interface FlingListener {
    void fling();
}
