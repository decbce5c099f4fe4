/*
 * Opens the support explanation screen with the message reset URL and waits for a result. 1800 is
 * both the requestCode extra and the startActivityForResult request code, so the owning activity
 * sees 1800 when the screen returns.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.co.velmetia.android.melo.plus.util.SupportUrls;

final class UserSupportForResultClickListener implements View.OnClickListener {

	final BaseActivity activity;
	final Context context;

	UserSupportForResultClickListener(
			BaseActivity activity,
			Context context
			) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(context, UserSupportExplanationActivity.class);
		intent.putExtra("requestCode",	1800);
		intent.setAction(activity.action);
		intent.putExtra("url", SupportUrls.getMessageResetUrl(context));
		activity.startActivityForResult(intent,
				1800);
	}
}
