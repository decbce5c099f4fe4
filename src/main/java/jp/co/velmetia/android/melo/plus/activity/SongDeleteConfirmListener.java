/*
 * Carries out a confirmed deletion of one song, given by URI. It first cancels and deletes every
 * alarm whose alert URI is that song and clears every ringtone that uses it. It then resolves the
 * song's file, deletes it from storage, and removes the media record through SongStore or SongDao
 * depending on the URI kind. Whatever the outcome, it finally requeries the list cursor and
 * rebinds it to the activity's song adapter.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.alarm.AlarmUtil;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.cursor.CursorFactory;
import jp.co.velmetia.android.melo.plus.cursor.SongDao;
import jp.co.velmetia.android.melo.plus.provider.MediaAudioUriMatcher;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class SongDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final SongListActivity activity;
    private final Uri uri;
    private final Cursor cursor;

    SongDeleteConfirmListener(final SongListActivity activity, final Uri uri, final Cursor cursor) {
        this.activity = activity;
        this.uri = uri;
        this.cursor = cursor;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        int delCount = 0;
        final ContentResolver resolver = activity.getContentResolver();
        final AlarmDao dao = new AlarmDao(resolver);
        // Column 0 of each matching row is taken as the alarm id, and the alarm is cancelled
        // before its row is deleted.
        final Cursor c = dao.queryByAlertUri(uri);
        if (c != null) {
            while (c.moveToNext()) {
                final int id = c.getInt(0);
                // アラーム解除
                AlarmUtil.cancelAlarm(activity, id);
                // アラーム削除
                dao.deleteById(id);
            }
            // The alarm cursor is closed once every row has been handled; a null cursor skips
            // alarm cleanup entirely.
            c.close();
        }

        // リングトーン解除
        RingtoneUtils.clearAllRingtonesByAudio(activity, uri);

        // If no entry loads for the URI, no file or record is deleted, but the list is still
        // refreshed at the end.
        final ContactInfo encodedInfo = CursorFactory.loadEntry(uri, resolver);
        if (encodedInfo != null) {
            ContactInfo info = encodedInfo;
            // When the path contains /nondrm/, the path itself is parsed as a URI and loaded
            // again; if that succeeds, its file path and title replace those of the first entry,
            // and otherwise the first entry is used.
            if (encodedInfo.filePath.contains("/nondrm/")) {
                final ContactInfo encInfo = CursorFactory.loadEntry(
                        Uri.parse(encodedInfo.filePath), resolver);
                if (encInfo != null) {
                    info = encInfo;
                }
            }
            final File delFile = new File(info.filePath);
            // A missing file counts as already gone and moves on to record deletion; only a failed
            // delete of an existing file stops here, with a toast naming the path and the media
            // record left in place.
            if (delFile.exists() && !delFile.delete()) {
                final String msg = activity.getString(
                        R.string.toast_song_delete_failed_file, info.filePath);
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            } else {
                // Only URI kinds 1 and 5 delete a record; any other kind leaves delCount at 0, so
                // no success toast is shown.
                switch (MediaAudioUriMatcher.match(uri)) {
                case 1:
                    final SongStore store = new SongStore(resolver);
                    delCount = store.delete(uri);
                    break;
                case 5:
                    final SongDao songDao = new SongDao(resolver);
                    delCount = songDao.deleteSong(uri);
                    break;
                default:
                    break;
                }
                if (delCount > 0) {
                    final String msg = activity.getString(
                            R.string.toast_song_delete_success, info.title);
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            }
        }
        // The adapter is detached before the requery and reattached afterwards, so it binds to the
        // refreshed rows of the cursor given at construction.
        activity.songAdapter.changeCursor(null);
        cursor.requery();
        activity.songAdapter.changeCursor(cursor);
    }
}
