/*
 * Dialog button listener that ignores every click, for calls that require a listener object but
 * need no action.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.DialogInterface;

/**
 * 何もしないOnClickListener
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // 何もしない
  }

}
