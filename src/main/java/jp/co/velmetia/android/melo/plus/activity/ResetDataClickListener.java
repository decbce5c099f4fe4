/*
 * On click, first resets the activity's playing data through resetPlayingData(true), then opens
 * the recovery URL taken from a string resource with AppUtils.openUrl.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**
 * リセットさせるためのリスナー クラス。
 */
final class ResetDataClickListener implements DialogInterface.OnClickListener {

	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * コンストラクタ。
	 *
	 * @param activity
	 *            親 Activity
	 */
	ResetDataClickListener(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.resetPlayingData(true);
		final String recovery_url =
			activity.getString(R.string.reset_data_url);
		AppUtils.openUrl(recovery_url, activity);
	}
}
