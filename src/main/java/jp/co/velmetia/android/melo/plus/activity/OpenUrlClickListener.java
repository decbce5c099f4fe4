/*
 * Opens a site page on click, passing it to AppUtils.openUrl. The base is the scheme resource,
 * then "://", then the host resource. A "prog" parameter of "u" appends the upload path plus
 * extra, "m" appends the mobile top path plus extra, and any other value opens the bare host.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.view.View;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**
 * WEBサイトを開くためのリスナ。
 */
final class OpenUrlClickListener implements View.OnClickListener {


	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * 追加パラメータ。
	 */
	final String extra;

	/**
	 * コンストラクタ。
	 *
	 * @param activity
	 *            親 Activity
	 * @param extra
	 *            追加パラメータ
	 */
	OpenUrlClickListener(final BaseActivity activity,
			final String extra) {
		this.activity = activity;
		this.extra = extra;
	}

	@Override
	public final void onClick(View v) {
		final String prog = (String) activity.params.get("prog");
		String url = activity.getString(R.string.https) +
				"://" + activity.getString(R.string.melo_host);
		if ("u".equals(prog)) {
			url += activity.getString(R.string.url_music_upload)	+ extra;
		}
		if ("m".equals(prog)) {
			url += activity.getString(R.string.url_mob_top)	+ extra;
		}
		AppUtils.openUrl(url, activity);
	}
}
