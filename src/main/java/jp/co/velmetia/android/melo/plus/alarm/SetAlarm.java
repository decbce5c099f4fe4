/*
 * Screen for creating or editing one alarm. onCreate builds an MMPAlarm, either loaded from
 * AlarmDao by "alarm_id" or filled with defaults (fallback sound, current alarm volume, enabled),
 * and shows its settings in a list backed by AlarmSettingsAdapter. Taps on list rows open dialogs
 * or pickers by position. Their callbacks and onActivityResult write into that same alarm object
 * and refresh the adapter. onComplete inserts or updates the row, adjusts the sound flags of the
 * previous alert, applies the enabled state through AlarmUtil, and finishes. Before onComplete,
 * edits live only in memory.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.List;

import jp.co.velmetia.android.common.contacts.ImagePathReader;
import jp.co.velmetia.android.common.contacts.NameValueStore;
import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.model.OffsetRecord;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.activity.BaseActivity;
import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.adapter.AlarmSettingsAdapter;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.cursor.CursorFactory;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.LogDirectory;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;
import jp.co.velmetia.android.melo.plus.view.MessageChangeListener;
import jp.co.velmetia.android.melo.plus.view.SnoozeChangeListener;
import jp.co.velmetia.android.melo.plus.view.SnoozeDialog;
import jp.co.velmetia.android.melo.plus.view.TextInputDialog;
import jp.co.velmetia.android.melo.plus.view.VolumeChangeListener;
import jp.co.velmetia.android.melo.plus.view.VolumeDialog;
import jp.co.velmetia.android.melo.plus.view.WeekChangeListener;
import jp.co.velmetia.android.melo.plus.view.WeekSelectionDialog;

/**
 * Manages each alarm
 */
public class SetAlarm extends BaseActivity implements TimePickerDialog.OnTimeSetListener,
        AdapterView.OnItemClickListener, SnoozeChangeListener, VolumeChangeListener, WeekChangeListener, MessageChangeListener {

    /**
     * Runs checkSmartPath on every onStart.
     */
    private SmartPathChecker helper;

    /**
     * Working copy that every dialog and picker edits. An mId of -1 marks an alarm that has not
     * been stored yet.
     */
    private MMPAlarm alarm;
    /**
     * Holds the same alarm object, so each change is followed by notifyDataSetChanged to redraw
     * the list.
     */
    private AlarmSettingsAdapter alarmAdapter;

    public static final String TITLE = "title";
    /**
     * Extra key for the start offset. It arrives with a picked sound in onActivityResult and
     * alongside ALERT in onCreate.
     */
    public static final String OFFSET = "offset";
    /**
     * Extra key for a preset alert Uri. onCreate reads it only when the launching Intent has
     * extras.
     */
    public static final String ALERT = "alert";

    /**
     * 上書きしたいアラーム音のuriを渡すIntentExtra
     */
    public static final String OVERWRITE_AUDIO_URI = "overwriteAudioUri";

    /**
     * Fallback alert: the first song SongStore returns, addressed as its id appended to the
     * external content Uri. With no song, mAlert and its title stay as they were, possibly null.
     */
    private void applySystemAlert(SongStore songStore) {

        ContactInfo contactInfo = songStore.getFirstSong();
        if (contactInfo != null) {
            this.alarm.mAlert = ContentUris.withAppendedId(SongStore.getExternalContentUri(),
                contactInfo.id);
            this.alarm.mAlertTitle = contactInfo.title;
            AppLogger.logMessage("SetAlarm", "システムスキャンされた楽曲の一番を設定します。");
        }
    }

    /**
     * Acts only when the alarm has no alert. It tries the default ringtone: its Uri is looked up
     * in NameValueStore, the record's lookupKey is parsed to a Uri, and that Uri is used when
     * SongStore returns a title for it. Any miss along the way (no default Uri, no record or key,
     * no title) falls back to applySystemAlert.
     */
    private void setDefaultAlert(MMPAlarm mmpAlarm) {

        if (mmpAlarm.mAlert == null) {
            ContentResolver contentResolver = this.getContentResolver();
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            SongStore songStore = new SongStore(contentResolver); 

            if (uri != null) {
                NameValueStore nameValueStore = new NameValueStore(contentResolver);

                OffsetRecord offsetRecord = nameValueStore.getNameValue(uri);
                if (offsetRecord != null && offsetRecord.lookupKey != null) {

                    Uri uri2 = Uri.parse(offsetRecord.lookupKey);
                    String title = null;

                    // The choice is made in finally, so after a logged SQLException title is still
                    // null and the fallback runs.
                    try {
                        title = songStore.getTitle(uri2);
                    } catch (SQLException sqlException) {
                        AppLogger.logError("SetAlarm", sqlException);
                    } finally {
                        if (title != null) {
                            this.alarm.mAlert = uri2;
                            this.alarm.mAlertTitle = title;

                            AppLogger.logMessage("SetAlarm", "システム着信音を設定すること");
                        } else {
                            this.applySystemAlert(songStore);
                        }
                    }
                } else {
                    this.applySystemAlert(songStore);
                }
            } else {
                this.applySystemAlert(songStore);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // A null data Intent goes to the superclass. A result that has data but no Uri is ignored.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // Request 100 is the sound picker opened from row 2 and 800 the image picker from
                // row 7. Only the presence of a Uri decides; resultCode is not examined.
                if (100 == requestCode) {
                    // The offset is 0 when the picker sends none.
                    int offset = data.getIntExtra(OFFSET, 0);
                    this.alarm.mAlert = uri;
                    this.alarm.mOffset  = offset;

                    ContactInfo contactInfo = RingtoneUtils.getAudioInfo(this, this.alarm.mAlert);
                    // If the sound's info can't be read, the previous title stays next to the new
                    // Uri.
                    if (contactInfo != null) {
                        this.alarm.mAlertTitle = contactInfo.title;
                    }

                    this.alarmAdapter.notifyDataSetChanged();
                } else if (800 == requestCode) {
                    this.alarm.mImage = data.getData();

                    ImagePathReader imagePathReader = new ImagePathReader(this.getContentResolver());
                    // The displayed image title is the path read back from the chosen image Uri.
                    String path = imagePathReader.getImagePath(this.alarm.mImage);
                    this.alarm.mImageTitle = path;
                    this.alarmAdapter.notifyDataSetChanged();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * キャンセルを指定する。
     */
    public void onCancel(View view) {
        // Leaves without writing anything, so all edits on this screen are dropped.
        finish();
    }

    /**
     * 完了を指定する
     */
    public void onComplete(View view) {

        ContentResolver contentResolver = getContentResolver();
        SoundStore soundStore = new SoundStore(contentResolver);

        // Both branches below end in the same update, enable and AlarmUtil calls, so a new row is
        // inserted first and then updated with the full settings.
        AlarmDao alarmDao = new AlarmDao(contentResolver);

        // 新規登録場合
        if (-1 == this.alarm.mId) {
            // The id is parsed from path segment index 1 of the returned Uri, for example "12" in
            // a two-segment path gives 12. It is written back so the update and AlarmUtil use the
            // stored id. A non-numeric segment throws NumberFormatException.
            Uri alarmUri = alarmDao.insert(this.alarm);
            List<String> pathList = alarmUri.getPathSegments();
            String idString = pathList.get(1);
            int id = Integer.parseInt(idString);
            this.alarm.mId = id;
            AppLogger.logMessage("SetAlarm", "新規登録場合はDBに該当情報を挿入しました。");
        }
        // 変更の場合
        else {

            // 元のアラームを扱う
            MMPAlarm dbAlarm = alarmDao.getById(this.alarm.mId);

            // Tidies the stored alarm's old sound: if checkRingtoneStatus reports it unused it is
            // deleted from SoundStore, otherwise, if it is no longer an alarm sound, only its
            // alarm flag is cleared. Because the new sound is flagged only afterwards, an
            // unchanged sound ends up flagged again.
            AudioEntry dbAlarmProperty = RingtoneUtils.checkRingtoneStatus(this, dbAlarm.mAlert, 0);
            if (dbAlarmProperty.isUnused()) {
                soundStore.deleteByUri(dbAlarm.mAlert.toString());
            } else if (dbAlarmProperty.alarm == false) {
                soundStore.disableAlarm(dbAlarm.mAlert.toString());
            }
            AppLogger.logMessage("SetAlarm", "変更の場合に前の情報をクリアしました。");
        }

        // DBを更新する
        alarmDao.update(this.alarm);

        // アラームマネージャの変更
        AlarmUtil.setAlarmEnabled(this, this.alarm.mId, this.alarm.mEnabled);

        // 登録された内容をフラッグとフラッグをONにする。
        soundStore.enableAlarm(this.alarm.mAlert.toString());

        AppLogger.logMessage("SetAlarm", "完了ボタンを押下する時にアラーム設定DB更新完了しました。");
        // Counts one click event for each completed save.
        analyticsTracker.trackEvent(LogDirectory.getLogDirectory(), "click", "SetAlarm", 1);                

        // Name for the confirmation toast: the message, or for a null or empty message the fixed
        // prefix followed by the id, e.g. id 12 gives the prefix plus 12.
        String alarmName = this.alarm.mMessage;
        if (alarmName == null || alarmName.equals("")) {
            alarmName = "アラーム" + this.alarm.mId;
        }
        Toast.makeText(SetAlarm.this, this.getString(2131165715, alarmName), Toast.LENGTH_LONG).show();

        finish();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Only the clear-image item acts. Every item is reported as handled by returning true.
        if (R.id.menu_clear_image == item.getItemId()) {
            this.alarm.mImage = null;
            this.alarm.mImageTitle = null;
            this.alarmAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        this.helper = new SmartPathChecker(this);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        this.alarm = new MMPAlarm();
        Uri overwriteAudioUri = null;

        if (bundle != null) {

            // A missing "alarm_id" means a new alarm, the same as having no extras at all.
            this.alarm.mId = bundle.getInt("alarm_id", -1);

            // mAlertにALERTが入っている場合
            this.alarm.mAlert = (Uri) bundle.getParcelable(ALERT);

            // The preset alert and its CursorFactory title apply to new alarms. For an existing
            // alarm the database copy loaded below replaces them.
            if (this.alarm.mAlert != null) {
                ContactInfo contactInfo = CursorFactory.loadEntry(this.alarm.mAlert,
                    this.getContentResolver());
                this.alarm.mAlertTitle = contactInfo.title;
                this.alarm.mOffset = bundle.getInt(OFFSET);
            }

            // オーバーライドされたアラーム音のURIを取得
            overwriteAudioUri = (Uri) bundle.getParcelable(OVERWRITE_AUDIO_URI);
        }
        AppLogger.logMessage("SetAlarm", "mAlarm.mId: " + this.alarm.mId);

        // alarmIdが-1じゃない場合（既存アラームの編集）
        if (this.alarm.mId != -1) {
            AlarmDao alarmDao = new AlarmDao(getContentResolver());
            // The stored alarm replaces the whole working object, so an alert and offset read from
            // the extras are dropped. Only OVERWRITE_AUDIO_URI is applied again, on the next
            // lines.
            this.alarm = alarmDao.getById(this.alarm.mId);

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The maximum is read from the device each time the screen opens, replacing whatever
            // the loaded copy held.
            this.alarm.mVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            // 一時的な情報を持たせる
            if (overwriteAudioUri != null) {
                this.alarm.mAlert = overwriteAudioUri;
            }

            AppLogger.logMessage("SetAlarm", "既存アラーム音Uri: " + this.alarm.mAlert);

            ContactInfo contactInfo = RingtoneUtils.getAudioInfo(this, this.alarm.mAlert);
            if (contactInfo != null) {
                this.alarm.mAlertTitle = contactInfo.title;
            } else {
                // setDefaultAlert acts only when mAlert is null, so an unreadable non-null Uri
                // keeps the alarm's stored title.
                this.setDefaultAlert(this.alarm);
            }
            
            if (this.alarm.mImage != null) {
                ImagePathReader imagePathReader = new ImagePathReader(this.getContentResolver());
                this.alarm.mImageTitle = imagePathReader.getImagePath(this.alarm.mImage);
            }
        } else {
            // New alarm: the fallback alert is chosen first, then an overwrite Uri, if given,
            // replaces it. The title changes only when the new sound is readable; otherwise the
            // fallback's title stays.
            this.setDefaultAlert(this.alarm);

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.alarm.mVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

            // 一時的な情報を持たせる
            if (overwriteAudioUri != null) {
                this.alarm.mAlert = overwriteAudioUri;
                ContactInfo contactInfo = RingtoneUtils.getAudioInfo(this, this.alarm.mAlert);
                if (contactInfo != null) {
                    this.alarm.mAlertTitle = contactInfo.title;
                }
            }
            AppLogger.logMessage("SetAlarm", "新規アラーム音Uri: " + this.alarm.mAlert);

            // New alarms start enabled.
            this.alarm.mEnabled = true;

            int ringerMode = audioManager.getRingerMode();

            // デバイスの現在の設定音量を設定
            // アラームのStreamIndexを使う
            this.alarm.mVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            this.alarm.mIsRingtoneVolume = true;
            // Vibration defaults on only in vibrate ringer mode; silent and normal both leave it
            // off.
            this.alarm.mVibrate = AudioManager.RINGER_MODE_VIBRATE == ringerMode;
        }

        // アラームの情報が取れた場合のみタイトルを変更
        if (this.alarm != null) {
            // For example, hour 7 and minute 5 give "07:05 " followed by the formatted repeat
            // days.
            String title = String.format("%02d:%02d %s",
                this.alarm.mHour,
                this.alarm.mMinute,
                this.alarm.mDaysOfWeek.formatDays(this, true));
            this.setTitleText(title);
        }

        this.setContentView(2130903044);

        View leftAlbumArt = findViewById(R.id.left_album_art);
        leftAlbumArt.setBackgroundDrawable(AlbumArt.getDefaultTintedDrawable(this));
        View rightAlbumArt = findViewById(R.id.right_album_art);
        rightAlbumArt.setBackgroundDrawable(AlbumArt.getDefaultTintedDrawable(this));

        Button completeButton = (Button) this.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new SetAlarmCompleteListener(this));

        // The adapter shows the same alarm object the callbacks edit.
        this.alarmAdapter = new AlarmSettingsAdapter(this, this.alarm);
        ListView mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(this.alarmAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setScrollingCacheEnabled(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Long presses on the list reach onCreateContextMenu, which inflates a menu only for row
        // 7.
        this.registerForContextMenu(mListView);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, View view,
            final ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =
                (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Row 7 is the image row (see onItemClick), whose menu offers clearing the image.
        if (7 == adapterContextMenuInfo.position) {
            MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(2131427338, menu);
        }

        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Each id is built once here and then reused; onPrepareDialog loads the current values
        // before every showing. Ids: 0 time, 1 volume, 2 repeat days, 3 snooze, 4 message. Any
        // other id returns null.
        Dialog dialog = null;

        switch (id) {
            case 0:
                // The picker follows the device's 12/24-hour setting.
                dialog = new TimePickerDialog(this, this,
                    this.alarm.mHour,
                    this.alarm.mMinute,
                    DateFormat.is24HourFormat(this));

                break;

            case 1:
                int dialogTitle = 2131165434;

                VolumeDialog volumeDialog = new VolumeDialog(this, this.alarm.mVolume, this.alarm.mAlert, this.alarm.mIsRingtoneVolume);
                volumeDialog.setTitle(dialogTitle);
                volumeDialog.setVolumeListener(this);
                dialog = volumeDialog;
                break;

            case 2:
                WeekSelectionDialog weekDialog = new WeekSelectionDialog(this, this.alarm.mRepeatType, this.alarm.mDaysOfWeek);
                weekDialog.setTitle(2131165431);
                weekDialog.setWeekListener(this);
                dialog = weekDialog;
                break;

            case 3:
                SnoozeDialog snoozeDialog = new SnoozeDialog(this, this.alarm.mSnooze);
                snoozeDialog.setTitle(2131165439);
                snoozeDialog.setSnoozeListener(this);
                dialog = snoozeDialog;
                break;

            case 4:
                TextInputDialog messageTextDialog = new TextInputDialog(this,
                    this.alarm.mMessage,
                    this,
                    2131165465);
                messageTextDialog.setTitle(2131165440);
                messageTextDialog.setMessage(this.getString(2131165500));
                dialog = messageTextDialog;
                break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * 「ヘルプ」ボタンを押下した際の処理の指定
     * 
     * @param v
     *        引数({@link View})
     */
    @Override
    public void onHelpButton(View v) {
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

        // Row positions: 0 message, 1 time, 2 sound picker, 3 volume, 5 repeat days, 6 snooze, 7
        // image. Row 4 and any other position do nothing here.
        switch (position) {
            case 0:
                this.showDialog(4);
                break;

            case 1:
                this.showDialog(0);
                break;

            case 2:
                Intent intent = new Intent(this, SongListActivity.class);
                intent.setAction(this.action);
                if (AppUtils.isA00003Device(this)) {
                    intent.putExtra("mode", 4);
                } else {
                    intent.putExtra("mode", 9);
                }
                String format = String.format("%02d:%02d",
                    this.alarm.mHour,
                    this.alarm.mMinute);
                // Sets the inherited title field to the label followed by the time, e.g. 07:05
                // gives the label plus "(07:05)".
                this.title = this.getString(2131165418) + "(" + format + ")";
                // The request code also goes as an extra, matching the value onActivityResult
                // checks.
                intent.putExtra("requestCode", 100);
                this.startActivityForResult(intent, 100);
                break;

            case 3:
                this.showDialog(1);
                break;

            case 7:
                Intent selectImageIntent = new Intent(Intent.ACTION_PICK);
                // Any image type may be picked. The returned Uri is handled under request 800.
                selectImageIntent.setType("image/*");
                selectImageIntent.putExtra("requestCode", 800);
                this.startActivityForResult(selectImageIntent, 800);
                break;

            case 5:
                this.showDialog(2);
                break;

            case 6:
                this.showDialog(3);
                break;

            default:
                break;
        }
    }

    @Override
    public void onMessageChanged(String text) {

        // Called back by the message dialog created for id 4.
        this.alarm.mMessage = text;
        this.alarmAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {
            case 0:
                ((TimePickerDialog) dialog).updateTime(this.alarm.mHour, this.alarm.mMinute);
                break;

            case 1:
                VolumeDialog volumeDialog = (VolumeDialog) dialog;

                // 現在のアラーム音の格納されたプレイヤーを取得
                volumeDialog.prepare(this.alarm.mVolume,
                    RingtoneUtils.interpretAudioUri(this, this.alarm.mAlert),
                    this.alarm.mIsRingtoneVolume);

                break;

            case 2:
                WeekSelectionDialog weekDialog = (WeekSelectionDialog) dialog;
                // Reloads the dialog with the alarm's current repeat type and days, so it never
                // shows values from an earlier, cancelled showing.
                weekDialog.bindAlarm(this.alarm.mRepeatType, this.alarm.mDaysOfWeek);
                break;

            case 3:
                SnoozeDialog snoozeDialog = (SnoozeDialog) dialog;
                snoozeDialog.setSnooze(this.alarm.mSnooze);
                break;

            case 4:
                TextInputDialog messageTextDialog = (TextInputDialog) dialog;
                messageTextDialog.setInputText(this.alarm.mMessage);
                break;

            default:
                break;
        }
        // The superclass runs after the dialog has been filled.
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onSnoozeChanged(int snoozeMinutes) {

        // The value is in minutes, as delivered by SnoozeDialog.
        this.alarm.mSnooze = snoozeMinutes;
        this.alarmAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the sound and image pickers.
        this.helper.checkSmartPath();
    }

    /**
     * 時間が設定された
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // hourOfDay arrives as 0 to 23 whatever the display format, so 7 PM is stored as 19.
        this.alarm.mHour = hourOfDay;
        this.alarm.mMinute = minute;
        this.alarmAdapter.notifyDataSetChanged();
    }

    /**
     * 音量が設定された場合に呼び出される
     */
    @Override
    public void onVolumeChanged(int volume, final boolean isRingtone) {

        this.alarm.mVolume = volume;
        // Stores whether the volume is tied to the ringtone, alongside the level.
        this.alarm.mIsRingtoneVolume = isRingtone;
        this.alarmAdapter.notifyDataSetChanged();
    }

    /**
     * 繰返し曜日が設定された場合に呼び出される
     */
    @Override
    public void onWeekChanged(int type, DaysOfWeek daysOfWeek) {

        this.alarm.mRepeatType = type;
        // The alarm keeps its own DaysOfWeek object; only the day value is taken from the dialog's
        // instance.
        this.alarm.mDaysOfWeek.setDays(daysOfWeek.getDays());
        this.alarmAdapter.notifyDataSetChanged();
    }
}
