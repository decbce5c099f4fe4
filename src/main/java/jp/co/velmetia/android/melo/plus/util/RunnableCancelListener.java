/*
 * Dialog cancel listener that runs a caller-supplied Runnable when the dialog is cancelled.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.DialogInterface;

/**
 * Runnableを実行するOnCancelListener
 */
final class RunnableCancelListener implements DialogInterface.OnCancelListener {

  final Runnable action;

  RunnableCancelListener(Runnable action) {
    this.action = action;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // A null action is accepted and makes the cancel run nothing.
    if (action != null) {
      action.run();
    }
  }

}
