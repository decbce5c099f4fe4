/*
 * Runnable that installs a new RssItemAdapter for the loaded items on the RSS top activity's list
 * view and attaches the item click listener; because it touches views, it must run on the UI
 * thread.
 */
package jp.co.velmetia.android.melo.plus.activity;

import java.util.List;

import jp.co.velmetia.android.common.feed.RssItem;

final class RssSetAdapterTask implements Runnable {
    private final List<RssItem> result;
    final RssTopLoadThread owner;

    RssSetAdapterTask(final RssTopLoadThread owner, final List<RssItem> result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // The adapter is stored in the activity's feed field first, because the click listener
        // reads items back through that field.
        owner.activity.feed = new RssItemAdapter(owner.activity, owner.activity.context, result);
        owner.activity.listView.setAdapter(owner.activity.feed);
        owner.activity.listView.setOnItemClickListener(new RssItemClickListener(this));
    }
}
