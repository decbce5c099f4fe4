/*
 * Dialog button handler that removes one contact's ringtone, kept as a BaseContactStore row with
 * id ringtoneId. It parses the row's artist field as the audio URI and checks its status with type
 * 1. It deletes the audio from SoundStore when it has no uses left, and otherwise switches off its
 * ringtone use. It then deletes the contact row and shows a toast naming the person and the
 * ringtone. Last it drops the item from defaultItems and refreshes the list.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.adapter.ActionRowAdapter;

import jp.co.velmetia.android.melo.plus.cursor.BaseContactStore;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class RingtoneDeleteByIdListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;
	final ContentResolver resolver;
	final long ringtoneId;
	final RingtoneItem item;

	RingtoneDeleteByIdListener(RingtoneSettingList list,
			ContentResolver contentresolver, long l, RingtoneItem ringtoneitem) {
		super();
		this.list = list;
		resolver = contentresolver;
		ringtoneId = l;
		item = ringtoneitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContentResolver mContentResolver = resolver;
		long l = ringtoneId;
		BaseContactStore basecontactstore = new BaseContactStore(
				mContentResolver);
		// The row for this id must exist, since songinfo.artist is read right away.
		SongInfo songinfo = basecontactstore.findById(l);
		RingtoneSettingList ringtonesettinglist = list;
		Context context = ringtonesettinglist.getContext();
		String uriString = songinfo.artist;
		Uri uri = Uri.parse(uriString);
		int i = 1;
		AudioEntry audioentry = RingtoneUtils.checkRingtoneStatus(context, uri,
				i);
		ContentResolver storeResolver = resolver;
		SoundStore soundstore = new SoundStore(storeResolver);
		boolean flag = audioentry.isUnused();
		// Deleting only unused audio keeps a sound that is still set elsewhere. In that case only
		// the ringtone flag is turned off.
		if (flag) {
			String path = songinfo.artist;
			soundstore.deleteByUri(path);
		} else {
			String path = songinfo.artist;
			soundstore.disableRingtone(path);
		}
		// The contact row is deleted after the status check, so the check still sees it.
		basecontactstore.deleteById(l);
		RingtoneSettingList toastList = list;
		Context toastContext = toastList.getContext();
		int msg = 2131165714;
		Object formatArgs[] = new Object[2];
		String personName = item.getAlbum();
		// In this list the item's album holds the person name and its artist holds the ringtone
		// title. These fill the two format slots in that order.
		formatArgs[0] = personName;
		String ringtoneTitle = item.getArtist();
		formatArgs[1] = ringtoneTitle;
		String message = toastContext.getString(msg, formatArgs);
		int duration = 1;
		Toast.makeText(toastContext, message, duration).show();
		ActionRowAdapter defaultItems = list.defaultItems;
		RingtoneItem ringtoneitem = item;
		// Removing the item before refresh keeps the stale row from showing again.
		defaultItems.remove(ringtoneitem);
		list.refresh();
	}
}
