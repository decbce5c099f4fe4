/*
 * Holds the title and subtitle views of a CheckableSongAdapter row, kept in its tag.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.TextView;

final class CheckableRowHolder {
    TextView titleView;
    TextView subtitleView;

    CheckableRowHolder() {
    }
}
