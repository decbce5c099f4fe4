/*
 * Opens WebViewActivity with 1000 in the requestCode extra, which makes that screen build its
 * report URL from the cabinet id instead of showing the service page.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.view.View;

final class WebViewLaunchClickListener implements View.OnClickListener {

	final BaseActivity activity;

	WebViewLaunchClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	// レポート表示用に WebView 画面を開く
	@Override
	public final void onClick(View arg0)
	{
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("requestCode", 1000);
        activity.startActivity(intent);
	}
}
