/*
 * Keeps a notice row's title and category views, stored in the row's tag.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.TextView;

final class NoticeViewHolder {

	TextView titleView;

	TextView categoryView;

}
