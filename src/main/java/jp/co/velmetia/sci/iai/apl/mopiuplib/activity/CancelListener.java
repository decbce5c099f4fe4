/*
 * Finishes the activity passed to the constructor when a dialog is cancelled; the owner argument
 * is accepted but never stored.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
  private final Activity activity;
  
  CancelListener(UpdatePackageActivity owner, Activity activity) {
    this.activity = activity;
  }

  public final void onCancel(DialogInterface dialog) {
    this.activity.finish();
  }
}
