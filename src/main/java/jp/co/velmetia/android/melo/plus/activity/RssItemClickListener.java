/*
 * Item click handler for the RSS list. It looks up the clicked item through the activity's feed
 * adapter and opens http and https links with AppUtils.openUrl. For links in the app's ringtone
 * scheme whose host is the clear-all value, it calls AppUtils.registerDevice and shows a short
 * toast on success or the header text otherwise. It reaches the activity through RssSetAdapterTask
 * and that task's RssTopLoadThread owner.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import jp.co.velmetia.android.common.feed.RssItem;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class RssItemClickListener implements AdapterView.OnItemClickListener {
    private final RssSetAdapterTask owner;

    RssItemClickListener(final RssSetAdapterTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> arg0, final View arg1,
            final int arg2, final long arg3) {
        // arg2 is the clicked position and is used directly as the index into the activity's feed
        // adapter.
        final RssItem item = (RssItem) owner.owner.activity.feed.getItem(arg2);
        final String url = item.getLink();
        // A null or empty link ends the click with no action.
        if (!TextUtils.isEmpty(url)) {
            final Uri urlUri = Uri.parse(url);
            final String scheme = urlUri.getScheme();
            // Scheme checks ignore case, so an uppercase HTTP link still opens; a URL with no
            // scheme yields a null scheme, which matches no branch.
            if ("http".equalsIgnoreCase(scheme)
                    || "https".equalsIgnoreCase(scheme)) {
                AppUtils.openUrl(url, owner.owner.activity.context);
            } else {
                if (owner.owner.activity.getString(R.string.ringtone_scheme)
                        .equalsIgnoreCase(scheme)) {
                    final String host = urlUri.getHost();
                    // Any other host under the ringtone scheme is ignored.
                    if (owner.owner.activity.getString(R.string.ringtone_clear_all)
                            .equalsIgnoreCase(host)) {
                        if (AppUtils.registerDevice(owner.owner.activity.getBaseContext())) {
                            final String msg = owner.owner.activity.getString(R.string.toast_ringtone_clear_all);
                            Toast.makeText(owner.owner.activity.getBaseContext(),
                                    msg, Toast.LENGTH_SHORT).show();
                        } else {
                            owner.owner.activity.showHeaderText();
                        }
                    }
                }
            }
        }
    }
}
