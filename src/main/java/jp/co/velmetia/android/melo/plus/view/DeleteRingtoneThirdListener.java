/*
 * Confirms removal of the third ringtone setting, which is stored through OffsetDao. getOffset
 * supplies the row whose artist field is parsed as the audio URI and checked by RingtoneUtils for
 * the item's position. The sound row is then deleted or passed to disableGmail, and OffsetDao is
 * emptied. The read must happen before deleteAll, because the URI is taken from that row.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.cursor.OffsetDao;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class DeleteRingtoneThirdListener implements DialogInterface.OnClickListener {

    final RingtoneSettingList list;
    final ContentResolver resolver;
    final int position;
    final RingtoneItem item;

    DeleteRingtoneThirdListener(final RingtoneSettingList list, final ContentResolver resolver, final int position, final RingtoneItem item) {
        this.list = list;
        this.resolver = resolver;
        this.position = position;
        this.item = item;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override public final void onClick(final DialogInterface dialog, final int which) {
        final OffsetDao offsetDao = new OffsetDao(resolver);
        final SongInfo info = offsetDao.getOffset();
        final AudioEntry entry = RingtoneUtils.checkRingtoneStatus(list.getContext(), Uri.parse(info.artist), position);
        final SoundStore soundStore = new SoundStore(resolver);
        // If no other setting uses the audio, its sound row is deleted by URI. Otherwise disableGmail is
        // applied to that URI.
        if(entry.isUnused()) {
            soundStore.deleteByUri(info.artist);
        }else {
            soundStore.disableGmail(info.artist);
        }
        offsetDao.deleteAll();

        // The toast shows the removed item's title and artist. Removing the item from
        // notificationItems before refresh keeps the stale row from being drawn again.
        Toast.makeText(list.getContext(), list.getContext().getString(2131165714, item.getTitle(), item.getArtist()), Toast.LENGTH_LONG).show();
        list.notificationItems.remove(item);
        list.refresh();
    }

}
