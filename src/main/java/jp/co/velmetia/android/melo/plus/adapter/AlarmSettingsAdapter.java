/*
 * Shows one alarm's settings as eight fixed rows: name, time, sound, volume, vibrate, repeat,
 * snooze and image. The constructor adds the labels in that order and getView switches on the same
 * positions to pick which MMPAlarm value to show, so the two must stay in step. Only the vibrate
 * row uses a toggle, and its VibrateToggleListener writes straight back into the alarm.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;

/**
 * アラーム設定アダプタ
 * 
 */
public final class AlarmSettingsAdapter extends BaseAdapter {

    /** 設定ラベル */
    private ArrayList<String> labels;
    /** アラーム */
    MMPAlarm alarm;
    /** インフレータ */
    private LayoutInflater inflater;

    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     * @param alarm
     *            アラーム
     */
    public AlarmSettingsAdapter(Context context, MMPAlarm alarm) {

        // Label order defines positions 0 to 7 used by getView; getCount is this list's size, 8.
        this.labels = new ArrayList<String>();
        this.alarm = alarm;

        labels.add(context.getString(R.string.setting_name));
        labels.add(context.getString(R.string.setting_time));
        labels.add(context.getString(R.string.setting_sound));
        labels.add(context.getString(R.string.setting_volume));
        labels.add(context.getString(R.string.setting_vibrate));
        labels.add(context.getString(R.string.setting_repeat));
        labels.add(context.getString(R.string.setting_snooze));
        labels.add(context.getString(R.string.setting_image));
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(final int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * 1つのリストアイテムが生成される毎にコール <br>
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        Context context = parent.getContext();

        View view;

        // Position 4, vibrate, uses the layout with a ToggleButton; every other row uses the
        // two-text layout whose ids the other cases look up.
        if (position == 4) {
            view = inflater.inflate(R.layout.alarm_settings_item_sw, null);
            view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context,
                    R.drawable.listselector_portrait));
        } else {
            view = inflater.inflate(R.layout.alarm_settings_item, null);
            view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context,
                    R.drawable.listselector_portrait));
        }

        switch (position) {
        case 0:

            TextView m1 = (TextView) view.findViewById(R.id.settings_text01);
            m1.setText(labels.get(position));

            TextView m2 = (TextView) view.findViewById(R.id.settings_text02);
            m2.setText(alarm.mMessage);
            break;
        case 1:

            TextView t1 = (TextView) view.findViewById(R.id.settings_text01);
            t1.setText(labels.get(position));

            // Each field is zero-padded to two digits: hour 7, minute 5 gives 07:05.
            String stime = String.format("%02d:%02d", alarm.mHour,
                    alarm.mMinute);

            TextView t2 = (TextView) view.findViewById(R.id.settings_text02);
            t2.setText(stime);
            break;
        case 2:

            TextView uM1 = (TextView) view.findViewById(R.id.settings_text01);
            uM1.setText(labels.get(position));

            TextView uM2 = (TextView) view.findViewById(R.id.settings_text02);
            uM2.setText(alarm.mAlertTitle);
            break;
        case 3:

            TextView uT1 = (TextView) view.findViewById(R.id.settings_text01);
            uT1.setText(labels.get(position));
            String pr = "";

            // When the alarm follows the ringtone volume, a fixed label is shown instead of a
            // percentage.
            if (alarm.mIsRingtoneVolume) {
                pr = context.getString(R.string.setting_ringvolume);
            } else {
                // The percentage is truncated toward zero: mVolume 7 of mVolumeMax 15 gives 46.67,
                // the cast gives 46, and %3d%% pads it to " 46%".
                int percent = (int) (100 * ((double) alarm.mVolume / (double) alarm.mVolumeMax));
                pr = String.format("%3d%%", percent);
            }

            TextView uT2 = (TextView) view.findViewById(R.id.settings_text02);
            uT2.setText(pr);
            break;
        case 4:

            ToggleButton t = (ToggleButton) view
                    .findViewById(R.id.settings_toggle);
            // An OnClickListener, not a check-change listener, so the setChecked on the next line
            // does not write back to the alarm; only a tap does.
            t.setOnClickListener(new VibrateToggleListener(this));
            t.setChecked(alarm.mVibrate);

            TextView tx = (TextView) view.findViewById(R.id.settings_textview);
            tx.setText(labels.get(position));

            break;
        case 5:

            TextView uT1m1 = (TextView) view.findViewById(R.id.settings_text01);
            uT1m1.setText(labels.get(position));

            TextView uT1m2 = (TextView) view.findViewById(R.id.settings_text02);
            uT1m2.setText(alarm.mDaysOfWeek.formatDays(context, true));
            break;
        case 6:

            TextView uT2m1 = (TextView) view.findViewById(R.id.settings_text01);
            uT2m1.setText(labels.get(position));

            TextView uT2m2 = (TextView) view.findViewById(R.id.settings_text02);
            String snooze = "";
            
            // A snooze of 0 means none; any other value is shown as minutes, e.g. 10 gives 10分.
            if(alarm.mSnooze == 0) {
            	// スヌーズなし
            	snooze = context.getString(R.string.setting_not_snooze);
            } else {
            	snooze = String.format("%d分", alarm.mSnooze);
            }
            uT2m2.setText(snooze);
            break;
        case 7:

            TextView uT3m1 = (TextView) view.findViewById(R.id.settings_text01);
            uT3m1.setText(labels.get(position));

            TextView uT3m2 = (TextView) view.findViewById(R.id.settings_text02);
            uT3m2.setText(alarm.mImageTitle);
            break;

        }

        return view;
    }
}
