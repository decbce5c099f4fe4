/*
 * Receives an audio Uri and a position, either 0 or the current milliseconds.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.net.Uri;

public interface PositionListener {
    void onPositionSelected(Uri audioUri, int playbackPosition);
}
