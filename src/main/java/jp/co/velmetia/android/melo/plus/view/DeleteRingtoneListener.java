/*
 * Confirms removal of the secondary ringtone setting. The URI held in the artist field of
 * SecondaryRingtoneStore's first row is checked through RingtoneUtils for the item's position. The
 * sound row is then either deleted or passed to disableSpMode, and every store row is cleared.
 * readFirst has to come before deleteAll, or there is no URI left to act on.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.cursor.SecondaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class DeleteRingtoneListener implements DialogInterface.OnClickListener {

    final RingtoneSettingList list;
    final ContentResolver resolver;
    final int position;
    final RingtoneItem item;

    DeleteRingtoneListener(final RingtoneSettingList list, final ContentResolver resolver, final int position, final RingtoneItem item) {
        this.list = list;
        this.resolver = resolver;
        this.position = position;
        this.item = item;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override public final void onClick(final DialogInterface dialog, final int which) {
        final SecondaryRingtoneStore store = new SecondaryRingtoneStore(resolver);
        final SongInfo info = store.readFirst();
        final AudioEntry entry = RingtoneUtils.checkRingtoneStatus(list.getContext(), Uri.parse(info.artist), position);
        final SoundStore soundStore = new SoundStore(resolver);
        // If no other setting uses the audio, its sound row is deleted by URI. Otherwise disableSpMode is
        // applied to that URI.
        if(entry.isUnused()) {
            soundStore.deleteByUri(info.artist);
        }else {
            soundStore.disableSpMode(info.artist);
        }
        store.deleteAll();

        // The toast names the removed item by title and artist. The item is then taken out of
        // notificationItems and the list is refreshed so the row disappears at once.
        Toast.makeText(list.getContext(), list.getContext().getString(2131165714, item.getTitle(), item.getArtist()), Toast.LENGTH_LONG).show();
        list.notificationItems.remove(item);
        list.refresh();

    }

}
