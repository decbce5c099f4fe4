/*
 * Builds a report mail intent off the UI thread while a spinner dialog is shown, then opens the
 * mail app and closes the activity. onPreExecute creates the dialog that onPostExecute dismisses,
 * so the task must be started through execute for that field to be set.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import jp.co.velmetia.android.melo.plus.util.BugReporter;

final class ContactMailTask extends AsyncTask {

	final ContactMailActivity activity;
	final String query;
	private ProgressDialog progressDialog;

	ContactMailTask(ContactMailActivity contactMailActivity, String query) {
		this.activity = contactMailActivity;
		this.query = query;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// メール作成
		return new BugReporter(activity).buildReportIntent(query, 0);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null result skips the mail launch, but the activity is still finished.
		Intent intent = (Intent)result;
		super.onPostExecute(intent);
		// プログレスダイアログを閉じる
		progressDialog.dismiss();
		if (intent != null) {
			// Request code 100 is passed through to the activity's result handling.
			activity.startActivityForResult(intent, 100);
		}
		activity.finish();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// プログレスダイアログを表示する
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("loading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
	}
}
