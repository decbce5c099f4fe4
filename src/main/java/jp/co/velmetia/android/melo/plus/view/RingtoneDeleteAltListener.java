/*
 * Dialog button handler that removes the ringtone kept in OffsetTable. It reads the first row,
 * whose artist field holds the audio URI, and checks that audio's status for the type held in
 * ringtoneId. Then it deletes or disables the audio in SoundStore and clears OffsetTable. Last it
 * shows a toast with the item's title and artist, drops the item from the list's defaultItems and
 * refreshes.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.adapter.ActionRowAdapter;

import jp.co.velmetia.android.melo.plus.cursor.OffsetTable;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class RingtoneDeleteAltListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;
	final ContentResolver resolver;
	final int ringtoneId;
	final RingtoneItem item;

	RingtoneDeleteAltListener(RingtoneSettingList list,
			ContentResolver contentresolver, int ringtoneId, RingtoneItem ringtoneitem) {
		super();
		this.list = list;
		resolver = contentresolver;
		this.ringtoneId = ringtoneId;
		item = ringtoneitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContentResolver contentresolver = resolver;
		int ringtoneType = ringtoneId;
		OffsetTable offsettable = new OffsetTable(contentresolver);
		// Only the first row is used, and it must exist, because songinfo is dereferenced with no
		// null check.
		SongInfo songinfo = offsettable.findFirst();
		Context context = list.getContext();
		String artist = songinfo.artist;
		Uri audiouri = Uri.parse(artist);
		AudioEntry audioentry = RingtoneUtils.checkRingtoneStatus(context,
				audiouri, ringtoneType);
		ContentResolver storeResolver = resolver;
		SoundStore soundstore = new SoundStore(storeResolver);
		// Audio with no uses left is deleted from SoundStore outright. Otherwise only its ringtone
		// use is switched off, so its other uses stay.
		boolean flag = audioentry.isUnused();
		if (flag) {
			String path = songinfo.artist;
			soundstore.deleteByUri(path);
		} else {
			String path = songinfo.artist;
			soundstore.disableRingtone(path);
		}
		// The status check above runs before the table is emptied.
		offsettable.deleteAll();
		Context toastContext = list.getContext();
		int msg = 2131165714;
		Object formatArgs[] = new Object[2];
		formatArgs[0] = item.getTitle();
		formatArgs[1] = item.getArtist();
		String message = toastContext.getString(msg, formatArgs);
		Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
		ActionRowAdapter defaultItems = list.defaultItems;
		RingtoneItem ringtoneitem = item;
		// The item is removed from the adapter before refresh, so the refreshed list no longer
		// shows it.
		defaultItems.remove(ringtoneitem);
		list.refresh();
	}

}
