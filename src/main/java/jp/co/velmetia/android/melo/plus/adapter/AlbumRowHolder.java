/*
 * Holds the title and subtitle views of a SongDetailAdapter row, kept in its tag.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.TextView;

final class AlbumRowHolder {
    TextView titleView;
    TextView subtitleView;

    AlbumRowHolder() {
    }
}
