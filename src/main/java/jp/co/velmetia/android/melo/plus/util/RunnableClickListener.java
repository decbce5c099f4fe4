/*
 * Dialog button listener that runs a caller-supplied Runnable on click, whichever button was
 * pressed.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.DialogInterface;

/**
 * Runnableを実行するOnClickListener
 */
final class RunnableClickListener implements DialogInterface.OnClickListener {

  final Runnable action;

  RunnableClickListener(Runnable action) {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // A null action is accepted and makes the click run nothing.
    if (action != null) {
      action.run();
    }
  }

}
