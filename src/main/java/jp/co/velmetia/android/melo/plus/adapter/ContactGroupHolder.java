/*
 * Holds the title and subtitle views of a ContactGroupListAdapter row, kept in its tag.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.TextView;

final class ContactGroupHolder {
    TextView titleView;
    TextView subtitleView;

    ContactGroupHolder() {
    }
}
