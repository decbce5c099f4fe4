/*
 * Opens a chooser of apps that can send a feedback mail. The mail is prefilled from string
 * resources with the recipient address, body text, MIME type and a subject.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

final class FeedbackMailClickListener implements View.OnClickListener {

	final BaseActivity activity;

	FeedbackMailClickListener(
			BaseActivity activity) {
		this.activity = activity;
	}

	// 「ご意見・ご感想」ボタン押下時
	@Override
	public final void onClick(View arg0)
	{
		// The subject is the app name in corner brackets followed by the subject resource, e.g.
		// app name "Name" and subject "Opinion" give 【Name】Opinion.
		final String subject = "【" + activity.getString(R.string.app_name) + "】" + activity.getString(R.string.feedBackSelectSubject);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.feedBackAddress)});
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.feedBackText));
		intent.setType(activity.getString(R.string.feedBackSelectMimeType));

		Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.intentChooserTitle));
		activity.startActivity(chooserIntent);
	}
}
