package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Groups the title, date, size, time, subtitle and detail text views, an icon and an action button
 * for one row.
 */
final class MenuViewHolder{
	TextView titleView;
	TextView dateView;
	TextView sizeView;
	ImageView iconView;
	TextView timeView;
	TextView subtitleView;
	TextView detailView;
	Button actionButton;
}
