/*
 * Receives a row button press with the item's id, its type and the item itself.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import jp.co.velmetia.android.melo.plus.view.RingtoneItem;

public interface ActionCallback {
    void onAction(long id, int type, RingtoneItem item);
}
