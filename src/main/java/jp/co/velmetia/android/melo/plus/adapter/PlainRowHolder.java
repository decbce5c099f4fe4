package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.TextView;

/**
 * Caches a row's title and subtitle views so they are looked up only once.
 */
final class PlainRowHolder {
    TextView titleView;
    TextView subtitleView;

    PlainRowHolder() {
    }
}
