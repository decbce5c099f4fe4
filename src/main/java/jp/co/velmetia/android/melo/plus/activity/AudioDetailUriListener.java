/*
 * Bridges the PositionListener callback to the static AudioDetailActivity.onAudioSelected,
 * forwarding the selected URI and position together with the activity given at construction.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.net.Uri;

import jp.co.velmetia.android.melo.plus.view.PositionListener;

final class AudioDetailUriListener implements PositionListener {
    private final AudioDetailActivity activity;

    AudioDetailUriListener(final AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(final Uri uri, final int position) {
        AudioDetailActivity.onAudioSelected(this.activity, uri, position);
    }
}
