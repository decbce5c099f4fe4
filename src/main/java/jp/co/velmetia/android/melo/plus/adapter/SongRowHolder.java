package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.TextView;

/**
 * Caches a row's title and subtitle views so recycled rows skip findViewById.
 */
final class SongRowHolder {
    TextView titleView;
    TextView subtitleView;

    SongRowHolder() {
    }
}
