package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one song row's four status icons, title, artist, category label and play button.
 */
final class SongViewHolder {
	ImageView icon1;
	ImageView icon2;
	ImageView icon3;
	ImageView icon4;
	TextView titleView;
	TextView artistView;
	TextView categoryLabel;
	ImageView playButton;
}
