/*
 * Keeps at most one stored audio choice per ringtone type in the AppNoticeRingtone provider. save
 * acts as an upsert keyed by app_ringtonetype: it looks the type up with getByType, then inserts
 * or updates. Rows map to RingtoneOption by position: _id to value, type to kind, audio_uri to
 * label, start_offset to priority, end_offset to sortOrder and play_length to level. The other
 * methods query or delete by type or by audio URI.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.melo.plus.entity.RingtoneOption;
import jp.co.velmetia.android.melo.plus.provider.AppNoticeRingtone;

public final class AppRingtoneDao {
	private static final String[] PROJECTION = new String[] { "_id", "app_ringtonetype", "audio_uri", "start_offset", "end_offset", "play_length" };
	private ContentResolverWrapper provider;

	public AppRingtoneDao(ContentResolver contentResolver) {
		this.provider = new ContentResolverWrapper(contentResolver);
	}

	/**
	 * Returns whatever count the provider's delete gives back.
	 */
	public final int deleteByAudioUri(String audio_uri) {
		return this.provider.delete(AppNoticeRingtone.contentUri, "audio_uri=?", new String[] {audio_uri});
	}

	/**
	 * Only the first matching row is read, and the result is null when there is none.
	 */
	public final RingtoneOption getByType(int ringtoneType) {
		Cursor cursor = this.provider.query(AppNoticeRingtone.contentUri, PROJECTION, "app_ringtonetype=?", new String[] {String.valueOf(ringtoneType)}, null);
		RingtoneOption ringtoneOption = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ringtoneOption = new RingtoneOption();
				ringtoneOption.value = cursor.getInt(0);
				ringtoneOption.kind = cursor.getInt(1);
				ringtoneOption.label = cursor.getString(2);
				ringtoneOption.priority = cursor.getInt(3);
				ringtoneOption.sortOrder = cursor.getInt(4);
				ringtoneOption.level = cursor.getInt(5);
			}
			cursor.close();
		}
		return ringtoneOption;
	}

	/**
	 * A type of -1 is only logged, and nothing is written. The offset becomes start_offset.
	 */
	public final void save(String ringtone_uri, int ringtone_type, int offset) {
		if (ringtone_type == -1) {
			Log.i("AppRingtoneDao","ringtone type is -1 " + ringtone_uri);
		} else {
			RingtoneOption ringtoneOption = getByType(ringtone_type);
			if (ringtoneOption == null) {
				RingtoneOption ringtoneOption2 = new RingtoneOption();
				ringtoneOption2.kind = ringtone_type;
				ringtoneOption2.label = ringtone_uri;
				ringtoneOption2.priority = offset;
				// New rows start with end_offset and play_length at 0.
				ringtoneOption2.sortOrder = 0;
				ringtoneOption2.level = 0;
				ContentValues values = new ContentValues();
				values.put("app_ringtonetype", Integer.valueOf(ringtoneOption2.kind));
				values.put("audio_uri", ringtoneOption2.label);
				values.put("start_offset", Integer.valueOf(ringtoneOption2.priority));
				values.put("end_offset", Integer.valueOf(ringtoneOption2.sortOrder));
				values.put("play_length", Integer.valueOf(ringtoneOption2.level));
				provider.insert(AppNoticeRingtone.contentUri, values);
			} else {
				ringtoneOption.kind = ringtone_type;
				ringtoneOption.label = ringtone_uri;
				ringtoneOption.priority = offset;
				// The update keeps the stored end_offset and play_length, which were read back
				// through getByType, and replaces only the URI and start offset.
				int kindToUpdate = ringtoneOption.kind;
				ContentValues values = new ContentValues();
				values.put("audio_uri", ringtoneOption.label);
				values.put("start_offset", Integer.valueOf(ringtoneOption.priority));
				values.put("end_offset", Integer.valueOf(ringtoneOption.sortOrder));
				values.put("play_length", Integer.valueOf(ringtoneOption.level));
				provider.update(
					AppNoticeRingtone.contentUri,
					values,
					"app_ringtonetype=?",
					new String[]{
						String.valueOf(kindToUpdate)
					}
				);
			}
		}
	}

	public final int deleteByType(int ringtoneType) {
		return this.provider.delete(AppNoticeRingtone.contentUri, "app_ringtonetype=?", new String[] {String.valueOf(ringtoneType)});
	}

	public final boolean existsByAudioUri(String audio_uri) {
		Cursor cursor = this.provider.query(AppNoticeRingtone.contentUri, PROJECTION, "audio_uri=?", new String[] {audio_uri}, null);
		boolean z = false;
		if (cursor != null) {
			z = cursor.getCount() > 0;
			cursor.close();
		}
		return z;
	}

	/**
	 * Collects the app_ringtonetype of each row using this audio URI; the list is empty if there
	 * are none.
	 */
	public final List getTypesByAudioUri(String audio_uri) {
		List arrayList = new ArrayList();
		Cursor cursor = this.provider.query(AppNoticeRingtone.contentUri, PROJECTION, "audio_uri=?", new String[] {audio_uri}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(1));
			}
			cursor.close();
		}
		return arrayList;
	}
}
