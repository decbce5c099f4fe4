/*
 * Dialog click handler that starts UserSupportExplanationActivity for a result with request code
 * 400. It passes the attention URL from SupportUrls, the song list's action, and the launch
 * intent's data and offset.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.co.velmetia.android.melo.plus.util.SupportUrls;

final class UserSupportClickListener implements DialogInterface.OnClickListener {
    private final SongListActivity activity;

    UserSupportClickListener(final SongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(this.activity, UserSupportExplanationActivity.class);
        intent.putExtra("url", SupportUrls.getAttentionUrl(this.activity));
        intent.setAction(this.activity.action);
        intent.putExtra("requestCode", 400);
        // The data is copied even when it is null, and the offset defaults to 0; these are the
        // same launch fields that SongListResultClickListener forwards.
        final Uri data = this.activity.launchIntent.getData();
        intent.setData(data);
        final int offset = this.activity.launchIntent
                .getIntExtra("offset", 0);
        intent.putExtra("offset", offset);
        this.activity.startActivityForResult(intent, 400);
    }
}
