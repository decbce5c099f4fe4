/*
 * Opens the support explanation screen with the ringtone reset URL, the owning activity's action
 * and 700 in the requestCode extra. It starts the screen without waiting for a result, so it
 * differs from the first-page listener only in the URL.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.co.velmetia.android.melo.plus.util.SupportUrls;

final class UserSupportSecondPageClickListener implements View.OnClickListener {

	final BaseActivity activity;
	final Context context;

	UserSupportSecondPageClickListener(
			BaseActivity activity,
			Context context
			) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(context, UserSupportExplanationActivity.class);
		intent.putExtra("requestCode",	700);
		intent.setAction(activity.action);
		intent.putExtra("url", SupportUrls.getRingtoneResetUrl(context));
		activity.startActivity(intent);
	}
}
