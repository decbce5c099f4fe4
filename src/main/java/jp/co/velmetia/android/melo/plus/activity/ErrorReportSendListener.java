/*
 * Saves the error-report preferences, then hands a report file to a mail app through a chooser. On
 * click it clears the send flag and sets the never-send flag only if the checkbox is ticked. After
 * committing, it builds an ACTION_SEND intent with subject, recipient, body, MIME type and the
 * file as an attachment stream.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;

import java.io.File;

import jp.co.velmetia.android.melo.plus.R;

final class ErrorReportSendListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	final CheckBox checkBox;
	final SharedPreferences pref;
	final File file;

	ErrorReportSendListener(
			BaseActivity activity,
			CheckBox checkBox,
			SharedPreferences pref,
			File file) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.pref = pref;
		this.file = file;

	}

	// 「メール送信」ボタン押下時
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		boolean isNoCheck = checkBox.isChecked();

		SharedPreferences.Editor editor = pref.edit();

		// The send flag is set to 0 whether or not the box is ticked. An unticked box leaves any
		// earlier never-send value as it was.
		editor.putInt("ErrInfoSendFlg", 0);
		if (isNoCheck) {
			editor.putInt("ErrInfoNoSendFlg", 1);
		}
		// commit writes synchronously, so both flags are stored before the chooser opens.
		editor.commit();

		final String subject = activity.getString(R.string.errReportMailSubject) + activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The attachment is a file URI built from the path, so the receiving app must be able to
		// read that path.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.feedBackMailAddress)});
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.errReportMailBody));
		intent.setType(activity.getString(R.string.feedBackMimeType));

		Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.intentChooserTitle));
		activity.startActivity(chooserIntent);
	}
}
