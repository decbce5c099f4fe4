package jp.co.velmetia.android.melo.plus.view;

import android.net.Uri;

/**
 * Receives an audio Uri, a start position and a ringtone type.
 */
public interface RingtoneListener {
    void onSetRingtone(Uri audioUri, int playbackPosition, int ringtoneType);
}
