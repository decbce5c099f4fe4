/*
 * Dialog button handler that removes the ringtone kept in SingleSoundStore. It reads the first
 * row, whose artist field is the audio URI, and checks that audio's status for type ringtoneId. It
 * deletes the audio from SoundStore when it has no uses left, and otherwise turns off only its
 * mail use. It then clears SingleSoundStore and shows a toast with the item's title and artist.
 * Last it drops the item from the list's notificationItems and refreshes.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.adapter.ActionRowAdapter;

import jp.co.velmetia.android.melo.plus.cursor.SingleSoundStore;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class RingtoneDeleteClickListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;
	final ContentResolver resolver;
	final int ringtoneId;
	final RingtoneItem item;

	RingtoneDeleteClickListener(RingtoneSettingList list,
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
		SingleSoundStore singlesoundstore = new SingleSoundStore(contentresolver);
		// A first row must exist, since its fields are read with no null check.
		SongInfo songinfo = singlesoundstore.findFirst();
		Context context = list.getContext();
		String artist = songinfo.artist;
		Uri audiouri = Uri.parse(artist);
		AudioEntry audioentry = RingtoneUtils.checkRingtoneStatus(context,
				audiouri, ringtoneType);
		ContentResolver storeResolver = resolver;
		SoundStore soundstore = new SoundStore(storeResolver);
		// Only unused audio is deleted. Audio still in use elsewhere keeps its row and loses only
		// the mail flag.
		boolean flag = audioentry.isUnused();
		if (flag) {
			String path = songinfo.artist;
			soundstore.deleteByUri(path);
		} else {
			String path = songinfo.artist;
			soundstore.disableMail(path);
		}
		// deleteAll clears every row of SingleSoundStore, after the status check above has run.
		singlesoundstore.deleteAll();
		Context toastContext = list.getContext();
		int msg = 2131165714;
		Object formatArgs[] = new Object[2];
		formatArgs[0] = item.getTitle();
		formatArgs[1] = item.getArtist();
		String message = toastContext.getString(msg, formatArgs);
		Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
		ActionRowAdapter notificationItems = list.notificationItems;
		RingtoneItem ringtoneitem = item;
		// This handler edits notificationItems, not defaultItems, so it only fits items from the
		// notification section.
		notificationItems.remove(ringtoneitem);
		list.refresh();
	}

}
