/*
 * Opens the top screen on click with an explicit intent. The current activity is not finished, so
 * it stays in the back stack.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.view.View;

final class TopActivityClickListener implements View.OnClickListener {

	final BaseActivity activity;


	TopActivityClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	// トップ画面へ遷移
	@Override
	public final void onClick(View arg0)
	{
		Intent i = new Intent(activity, TopActivity.class);
		activity.startActivity(i);
	}
}
