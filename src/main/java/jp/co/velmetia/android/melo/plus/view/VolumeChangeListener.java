/*
 * Receives an audio volume level together with the systemLinked flag.
 */
package jp.co.velmetia.android.melo.plus.view;

public interface VolumeChangeListener {
    void onVolumeChanged(int audioVolume, boolean systemLinked);
}
