/*
 * Opens the alarm editor when a row in the alarm list is tapped. Row 0 creates a new alarm, and
 * any other row edits the alarm whose id is in that row's cursor. When the hosting activity was
 * started with a data URI, that URI goes along as "overwriteAudioUri" and the editor is started
 * for a result with request code 1400.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class AlarmItemClickListener implements AdapterView.OnItemClickListener {
	final AlarmClock clock;

	AlarmItemClickListener(AlarmClock clock) {
		this.clock = clock;
	}

	public final void onItemClick(AdapterView<?> parent, View v,
			int pos, long id) {
		Uri overwriteUri = null;
		Intent receivedWork = clock.getIntent();
		if (receivedWork != null) {
			overwriteUri = receivedWork.getData();
		}
		// Position 0 is the add-new entry, so no cursor is read for it.
		if (pos == 0) {
			// Insert a new alarm
			Intent intent = new Intent(clock, SetAlarm.class);
			if (overwriteUri != null) {
				// 選択アイテムのファイルパス上書きの場合のみ追加
				intent.putExtra("overwriteAudioUri", overwriteUri);
				clock.startActivityForResult(intent, 1400);
			} else {
				clock.startActivity(intent);
			}
		} else {
			// Modify alarm
			Cursor c = (Cursor) parent.getItemAtPosition(pos);
			Intent intent = new Intent(clock, SetAlarm.class);
			// Column 0 of the row cursor holds the alarm id.
			intent.putExtra("alarm_id", c.getInt(0));
			if (overwriteUri != null) {
				// 選択アイテムのファイルパス上書きの場合のみ追加
				intent.putExtra("overwriteAudioUri", overwriteUri);
				clock.startActivityForResult(intent, 1400);
			} else {
				clock.startActivity(intent);
			}
		}
	}
}
