/*
 * Click handler bound to one row's button that forwards that row's item id, type and item to the
 * owning adapter's callback, doing nothing when no callback is set.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.view.View;

import jp.co.velmetia.android.melo.plus.view.RingtoneItem;

final class ActionClickListener implements View.OnClickListener {
    final ActionRowAdapter owner;
    final RingtoneItem item;

    ActionClickListener(ActionRowAdapter owner, RingtoneItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The callback is read at click time, so one set after the row was bound still gets the
        // press.
        if (this.owner.listener != null) {
            this.owner.listener.onAction(item.getId(), item.getType(), item);
        }
    }
}
