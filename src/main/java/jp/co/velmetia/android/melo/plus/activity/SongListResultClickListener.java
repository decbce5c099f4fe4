/*
 * Dialog click handler that, when the song list was launched with a data URI, sends a built OK
 * result back into the activity's own onActivityResult, and then cancels the dialog.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class SongListResultClickListener implements DialogInterface.OnClickListener {
    private final SongListActivity activity;

    SongListResultClickListener(final SongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {

        // Without launch data nothing is forwarded, but the dialog is still cancelled.
        if (this.activity.launchIntent.getData() != null) {
            final Intent intent = new Intent();
            intent.setData(this.activity.launchIntent.getData());
            // The offset defaults to 0 when the launch intent lacks it; the result carries the
            // same data, that offset, and requestCode 400, and is delivered under request code
            // 1400.
            final int offset = this.activity.launchIntent
                    .getIntExtra("offset", 0);
            intent.putExtra("offset", offset);
            intent.putExtra("requestCode", 400);
            this.activity.onActivityResult(1400, Activity.RESULT_OK,
                    intent);
        }
        dialog.cancel();
    }
}
