/*
 * Drives the dialogs of UpdatePackageActivity while the update check runs. onStart replaces any
 * dialog with a cancelable spinner whose cancel finishes the activity. onResult dismisses that
 * spinner and, unless the listener was cancelled, maps the result code to a confirm, a
 * cannot-update or a network-error dialog. Each new dialog is stored in owner.dialog so the
 * activity can close it in onStop.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.TaskListener;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ResourceStrings;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdaterMetaData;

final class CheckUpdateCallback extends TaskListener {

	/**
	 * The activity whose dialog and updated fields this callback rewrites; it is passed as both
	 * owner and Activity to each listener.
	 */
	final UpdatePackageActivity owner;

	CheckUpdateCallback(UpdatePackageActivity iOwner) {
		this.owner = iOwner;
	}

	@Override
	public final void onStart() {
		ProgressDialog dialog = new ProgressDialog(owner);
		dialog.setIcon(UpdaterMetaData.getIconResId(owner));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(ResourceStrings.getString("msg_initialize_progress"));
		dialog.setCancelable(true);
		// Cancelling the spinner, for example with the back key, finishes the activity.
		dialog.setOnCancelListener(new InitCancelListener(
				owner, owner));
		owner.dismissDialog();
		owner.dialog = dialog;
		dialog.show();
	}

	@Override
	public final void onResult(Integer iInt) {

		DebugLog.log(UpdatePackageActivity.class, "CheckUpdateTask#onPostExecute:" + iInt);

		owner.dismissDialog();

		// キャンセル時は何もしない
		if (isCancelled()) {
			// After a cancellation the spinner is already gone and no result dialog appears.
			return;
		}

		Dialog dialog;

		// Result codes other than 257, 258 and 259 show no dialog, and the activity stays open
		// with nothing on screen.
		switch (iInt) {
		case 257: // 更新あり
			// One listener serves both buttons and tells them apart by the which argument.
			UpdateConfirmListener confirmListener = new UpdateConfirmListener(
					owner, owner);
			dialog = new AlertDialog.Builder(owner)
					.setIcon(UpdaterMetaData.getIconResId(owner))
					.setTitle(ResourceStrings.getString("lbl_confirm_update"))
					.setMessage(ResourceStrings.getString("msg_confirm_update"))
					.setPositiveButton(ResourceStrings.getString("btn_positive"),
							confirmListener)
					.setNegativeButton(ResourceStrings.getString("btn_negative"),
							confirmListener)
					.setOnCancelListener(new ConfirmCancelListener(owner,
							owner)).create();
			owner.dismissDialog();
			owner.dialog = dialog;
			dialog.show();
			break;
		case 258: // 更新不可
			// Setting updated makes onStop cancel the notification instead of re-registering the
			// alarm.
			owner.updated = true;
			dialog = new AlertDialog.Builder(owner)
					.setMessage(ResourceStrings.getString("err_unless_update"))
					.setNeutralButton(ResourceStrings.getString("btn_neutral"),
							new ErrorNeutralListener(owner, owner))
					.setOnCancelListener(
							new UnlessUpdateCancelListener(owner,
									owner)).create();
			owner.dismissDialog();
			owner.dialog = dialog;
			dialog.show();
			break;
		// A network error leaves updated false, so onStop re-registers the alarm.
		case 259: // 通信エラー
			dialog = new AlertDialog.Builder(owner)
					.setMessage(ResourceStrings.getString("err_network_error"))
					.setNeutralButton(ResourceStrings.getString("btn_neutral"),
							new NetworkErrorNeutralListener(owner, owner))
					.setOnCancelListener(new CancelListener(owner, owner)).create();
			owner.dismissDialog();
			owner.dialog = dialog;
			dialog.show();
			break;
		}
	}
}
