/*
 * Opens the support explanation screen with the carrier mail support URL and copies the owning
 * activity's action onto the intent. It also puts 700 in the requestCode extra, but uses plain
 * startActivity, so 700 is only data for the opened screen and no result comes back.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.co.velmetia.android.melo.plus.util.SupportUrls;

final class UserSupportFirstPageClickListener implements View.OnClickListener {

	final BaseActivity activity;
	final Context context;

	UserSupportFirstPageClickListener(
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
		intent.putExtra("url", SupportUrls.getCarrierMailSupportUrl(context));
		activity.startActivity(intent);
	}
}
