/*
 * Holds the header, title and subtitle views of a ContactGroupSectionAdapter row.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.TextView;

final class ContactGroupDetailHolder {
    TextView headerView;
    TextView titleView;
    TextView subtitleView;

    ContactGroupDetailHolder() {
    }
}
