/*
 * Fills each alarm row from a cursor with the name, the zero-padded time, the repeat days, an
 * on/off toggle and the chosen sound's title. newView inflates the item once with a tinted
 * background, and bindView refills it for each row. The toggle writes the enabled state straight
 * back through AlarmUtil.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class AlarmListAdapter extends CursorAdapter {
	final AlarmClock clock;

	public AlarmListAdapter(AlarmClock clock, Context context, Cursor cursor) {
		super(context, cursor);
		this.clock = clock;
	}
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// Cursor columns are read by index: 0 is the id, 1 the hour, 2 the minute, 3 the day bit
		// value, 4 the enabled flag (1 means on), 6 the name and 7 the sound URI string. Column 5
		// is not read here.
		int alarmId = cursor.getInt(0);
		int hour = cursor.getInt(1);
		int minute = cursor.getInt(2);
		int daysOfWeekInt = cursor.getInt(3);
		boolean enabled = (cursor.getInt(4) == 1);
		
		String alarmName = cursor.getString(6);
		TextView tvName = (TextView) view.findViewById(R.id.alarm_name);
		tvName.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, R.drawable.title_blue));
		// A tint color of 0 gets white text, and any other tint gets gray13 text.
		if (AlbumArt.tintColor == 0) {
			tvName.setTextColor(Color.WHITE);
		} else {
			tvName.setTextColor(clock.getResources().getColor(R.color.gray13));
		}
		// An alarm with a null or empty name gets a label built from its id, so id 3 shows
		// "アラーム3".
		if (alarmName == null || "".equals(alarmName)) {
			alarmName = "アラーム" + alarmId;
		}
		tvName.setText(alarmName);
		
		// "%02d" pads to two digits, so hour 7 and minute 5 display as "07:05".
		String hourStr = String.format("%02d", hour);
		String minuteStr = String.format("%02d", minute);
		((TextView) view.findViewById(R.id.alarm_time)).setText(hourStr + ":" + minuteStr);
		

		TextView audioView = (TextView) view.findViewById(R.id.audio);
		DaysOfWeek daysOfWeek = new DaysOfWeek(daysOfWeekInt);
		
		String audioTitle = null;
		String audioFilePath = cursor.getString(7);
		// With no sound path, audioTitle stays null and the audio line is left blank. A path that
		// no longer resolves to an audio entry shows an error string in red.
		if (audioFilePath != null && audioFilePath.length() > 0) {
			// 選択された着信音の楽曲の存在の確認
			ContactInfo audioTmp = RingtoneUtils.getAudioInfo(context, Uri.parse(audioFilePath));
			if (audioTmp != null) {
				audioView.setTextColor(context.getResources().getColor(R.color.gray13));
				audioTitle = audioTmp.title;
			} else {
				audioView.setTextColor(Color.rgb(255, 0, 0));
				audioTitle = context.getString(R.string.err_audio_not_found);
			}
		}
		
		ToggleButton onOffBtn = (ToggleButton) view.findViewById(R.id.on_off_btn);
		// A new listener is set on every bind, so a reused view carries the id of the row it now
		// shows.
		onOffBtn.setOnClickListener(new AlarmToggleListener(this, alarmId));
		onOffBtn.setChecked(enabled);

		// クエリで取得された曜日の値を設定する
		TextView dayOfWeekTv = (TextView) view.findViewById(R.id.day_of_week);
		dayOfWeekTv.setText(daysOfWeek.formatDays(clock, true));

		audioView.setText(audioTitle);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = clock.inflater.inflate(R.layout.set_alarm_list_item, null);
		view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, R.drawable.board_blue_lg_bg));
		return view;
	}
}
