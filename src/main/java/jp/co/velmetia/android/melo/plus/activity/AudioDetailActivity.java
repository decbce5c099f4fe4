/*
 * Shows one audio item's detail screen: its title, a preview player, and rows listing each place
 * the audio is already set as a sound. onCreate reads the audio URI from the launching intent. For
 * each kind of setting it queries a store, and on a match it hides that section's placeholder row
 * and adds a row of its own. The kinds are the alarm table, contact groups, individual contacts,
 * all contacts, per-address mail tone, primary and secondary mail tone, app sounds and schedule
 * alarms. The preview player is prepared in onResume and released in onPause. onAudioSelected
 * either forwards a chosen URI and offset to the target-selection screen or returns them to the
 * caller.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.common.contacts.GroupRepository;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.model.NotificationRecord;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.MeloApplication;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.cursor.AppRingtoneDao;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.CursorFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetDao;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.cursor.OffsetTable;
import jp.co.velmetia.android.melo.plus.cursor.PrimaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SecondaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SingleSoundStore;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.MailSupportMode;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;
import jp.co.velmetia.android.melo.plus.view.ConfigPlayer;

public class AudioDetailActivity extends BaseActivity {

	/**
	 * Preview player taken from the layout at the end of onCreate; onPause and onResume both use
	 * it.
	 */
	private ConfigPlayer configPlayer;

	/**
	 * Created at the start of onCreate and checked on every onStart.
	 */
	private SmartPathChecker adController = null;

	/**
	 * 選択された音源を、設定先の選択画面に渡すか呼び出し元に返します。
	 */
	static void onAudioSelected(AudioDetailActivity activity, Uri uri, int offset) {
		// Request code 1400 passes the choice on to the target screen with the same request code.
		// Any other code ends this screen with RESULT_OK and the choice as the result data.
		if (1400 == activity.requestCode) {
			Intent intent = new Intent(activity, RingtoneSettingTargetActivity.class);
			intent.setData(uri);
			intent.putExtra("offset", offset);
			activity.startActivityForResult(intent, 1400);
		} else {
			Intent intent = new Intent();
			intent.setData(uri);
			intent.putExtra("offset", offset);
			// The caller's person name and id are echoed back only when present; -1 is the marker
			// for an absent id, so an id equal to -1 is not passed on.
			if (activity.getIntent().getStringExtra("personName") != null) {
				intent.putExtra("personName", activity.getIntent().getStringExtra("personName"));
			}
			if (activity.getIntent().getLongExtra("personId", -1L) != -1L) {
				intent.putExtra("personId", activity.getIntent().getLongExtra("personId", -1L));
			}
			// A ringtoneType of -1 means no app sound type; any other value adds TopActivity as
			// the process target along with that type.
			if (activity.ringtoneType != -1) {
				intent.putExtra("processTarget", TopActivity.class.getName());
				intent.putExtra("appRingtoneType", activity.ringtoneType);
			}
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		adController = new SmartPathChecker(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		final Uri uri = getIntent().getData();
		// The title is empty when the intent has no data URI, and every store query below is
		// skipped in that case.
		String title = (uri != null) ? CursorFactory.findTitle(uri, getContentResolver()) : "";
		setTitleText(title);

		setContentView(R.layout.audio_detail_tab);

		View v;
		// The placeholder rows styled here are the ones later hidden once a matching setting is
		// found.
		v = findViewById(R.id.artwork);
		v.setBackgroundDrawable(AlbumArt.getDefaultTintedDrawable(this));
		v = findViewById(R.id.list_item_musicnote);
		v.setBackgroundDrawable(AlbumArt.getTintedDrawable(this, R.drawable.notification_read_selector));
		v = findViewById(R.id.list_item_musicnote_alarm);
		v.setBackgroundDrawable(AlbumArt.getTintedDrawable(this, R.drawable.notification_read_selector));
		v = findViewById(R.id.list_item_musicnote_mailtone);
		v.setBackgroundDrawable(AlbumArt.getTintedDrawable(this, R.drawable.notification_read_selector));
		v = findViewById(R.id.list_item_musicnote_schedule);
		v.setBackgroundDrawable(AlbumArt.getTintedDrawable(this, R.drawable.list_item_middle_selector));
		v = findViewById(R.id.list_item_musicnote_contact);
		v.setBackgroundDrawable(AlbumArt.getTintedDrawable(this, R.drawable.list_item_middle_selector));
		v = findViewById(R.id.list_item_musicnote_application);
		v.setBackgroundDrawable(AlbumArt.getTintedDrawable(this, R.drawable.list_item_middle_selector));

		// メロ着うた非対応
		if (uri != null) {
			ContactInfo info = CursorFactory.loadEntry(uri, getContentResolver());
			// The melodic-ringtone button is made INVISIBLE, which keeps its layout space, when
			// the file path contains one of two directory names or the device model is in this
			// fixed list.
			if (info.filePath.contains("/mastertones/")
					|| info.filePath.contains("/nondrm/")
					|| DeviceInfo.model.equals("HTC Desire")
					|| DeviceInfo.model.equals("X06HT")
					|| DeviceInfo.model.equals("001HT")
					|| DeviceInfo.model.equals("SBM003SH")
					|| DeviceInfo.model.equals("SBM005SH")
					|| DeviceInfo.model.equals("HTC Liberty")) {
				((Button) findViewById(R.id.button_melodic_ringtone)).setVisibility(View.INVISIBLE);
			}
		}

		LayoutInflater inflater = LayoutInflater.from(this);

		// parent and v both point at the contact placeholder row. Every section up to the
		// app-sound block hides this same row and adds its entries to table_layout_alarm.
		View parent = v = findViewById(R.id.list_item_musicnote_contact);
		LinearLayout layout = (LinearLayout) findViewById(R.id.table_layout_alarm);
		ContentResolver cr = getContentResolver();

		/* アラーム */
		{
			OffsetTable dao = new OffsetTable(cr);
			// An alarm match adds one fixed-title row, however many matches exist.
			if (uri != null && dao.existsByAudioUri(uri.toString())) {
				parent.setVisibility(View.GONE); // 親を非表示
				View child = inflater.inflate(R.layout.list_item_musicnote, null);
				child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
						R.drawable.list_item_middle_selector));
				TextView tv = (TextView) child.findViewById(R.id.setting_text);
				tv.setText(R.string.title_decorative_alarm);
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_contact, 0, 0, 0);
				layout.addView(child);
			}
		}

		GroupRepository helper = GroupRepositoryFactory.createRepository(getContentResolver(), this);
		/* 連絡帳グループ（選択式） */
		final OffsetStore store = ContactStoreFactory.create(getContentResolver());
		ArrayList<String> list;
		list = (uri != null) ? store.listByAudioUri(uri.toString()) : new ArrayList<String>();
		// The placeholder is hidden as soon as any group URI is listed, even if every lookup below
		// then fails and no row is added.
		if (list.size() > 0) {
			v.setVisibility(View.GONE);
			for (int i = 0, n = list.size(); i < n; i++) {
				String groupUri = list.get(i);
				NotificationRecord g = helper.getGroupInfo(Uri.parse(groupUri));
				if (g != null) {
					View child = inflater.inflate(R.layout.list_item_musicnote, null);
					child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
							R.drawable.list_item_middle_selector));
					TextView tv = (TextView) child.findViewById(R.id.setting_text);
					tv.setText(getString(R.string.music_notice_musicnote_contactgroup, g.title));
					tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_contact, 0, 0, 0);
					layout.addView(child);
				} else {
					// A listed group URI with no matching group record is only logged and skipped.
					Log.w("AudioDetailActivity", "not exist:" + groupUri);
				}
			}
		}

		/* 連絡帳個人（選択式） */
		list = (uri != null) ? store.listByContactUri(uri.toString()) : new ArrayList<String>();
		if (list.size() > 0) {
			v.setVisibility(View.GONE);
			for (int i = 0, n = list.size(); i < n; i++) {
				String str = list.get(i);
				View child = inflater.inflate(R.layout.list_item_musicnote, null);
				child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
						R.drawable.list_item_middle_selector));
				TextView tv = (TextView) child.findViewById(R.id.setting_text);
				// Each listed string becomes the row text as it is.
				tv.setText(str);
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_contact, 0, 0, 0);
				layout.addView(child);
			}
		}

		/* 連絡帳全員 */
		SingleSoundStore dao = new SingleSoundStore(getContentResolver());
		if (uri != null && dao.hasAudio(uri.toString())) {
			v.setVisibility(View.GONE);
			View child = inflater.inflate(R.layout.list_item_musicnote, null);
			child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
					R.drawable.list_item_middle_selector));
			TextView tv = (TextView) child.findViewById(R.id.setting_text);
			tv.setText(R.string.title_contact_common);
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_musicnote, 0, 0, 0);
			layout.addView(child);
		}

		/* 個別メール着信音 */
		if (uri != null && new OffsetDao(getContentResolver()).hasAudioUri(uri.toString())) {
			v.setVisibility(View.GONE);
			View child = inflater.inflate(R.layout.list_item_musicnote, null);
			child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
					R.drawable.list_item_middle_selector));
			TextView tv = (TextView) child.findViewById(R.id.setting_text);
			tv.setText(R.string.title_mailtone_certain);
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_musicnote, 0, 0, 0);
			layout.addView(child);

		}

		/* メール着信音：主 */
		if (uri != null && new PrimaryRingtoneStore(getContentResolver()).
				hasAudioUri(uri.toString())) {
			v.setVisibility(View.GONE);
			View child = inflater.inflate(R.layout.list_item_musicnote, null);
			child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
					R.drawable.list_item_middle_selector));
			TextView tv = (TextView) child.findViewById(R.id.setting_text);
			// The label string is chosen by the carrier check.
			if (!AppUtils.isKddiCarrier(getApplicationContext())) {
				tv.setText(R.string.title_mailtone_common);
			} else {
				tv.setText(R.string.title_mailtone_common_kddi);
			}
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_musicnote, 0, 0, 0);
			layout.addView(child);
		}

		/* メール着信音：従 */
		if (uri != null && new SecondaryRingtoneStore(getContentResolver()).
				hasAudioUri(uri.toString())) {
			v.setVisibility(View.GONE);
			View child = inflater.inflate(R.layout.list_item_musicnote, null);
			child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
					R.drawable.list_item_middle_selector));
			TextView tv = (TextView) child.findViewById(R.id.setting_text);
			tv.setText(AppUtils.getCarrierName(this));
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_musicnote, 0, 0, 0);
			// The carrier name alone is shown when carrier mail is SUPPORTED or the accessibility
			// service is on; otherwise the flag_setinvalid string is appended to it.
			if (AppUtils.getCarrierMailStatus(this).equals(MailSupportMode.SUPPORTED)
					|| AppUtils.isAccessibilityServiceEnabled(this)) {
				tv.setText(AppUtils.getCarrierName(this));
			} else {
				tv.setText(AppUtils.getCarrierName(this) + getString(R.string.flag_setinvalid));
			}
			layout.addView(child);
		}

		/* アプリ通知音・着信音（設定可能な場合のみ） */
		{
			// From here layout and v switch to the application section's own container and
			// placeholder.
			layout = (LinearLayout) findViewById(R.id.table_layout_application);
			v = findViewById(R.id.list_item_musicnote_application);
			AppRingtoneDao appDao = new AppRingtoneDao(getContentResolver());
			if (uri != null && appDao.existsByAudioUri(uri.toString())) {
				v.setVisibility(View.GONE);
				View child = inflater.inflate(R.layout.list_item_musicnote_application, null);
				child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
						R.drawable.list_item_middle_selector));
				TextView tv = (TextView) child.findViewById(R.id.setting_text_application);
				// 複数行
				int pixel = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setMinHeight(pixel);
				tv.setSingleLine(false);
				// All matched app sound types share one row, whose text the settings store builds
				// from the type list.
				List<Integer> types = appDao.getTypesByAudioUri(uri.toString());
				tv.setText(MeloApplication.getInstance().getSettingsStore().buildSummary(types));
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_application, 0, 0, 0);
				layout.addView(child);
			}
		}

		/* スケジュールメモ */
		{
			layout = (LinearLayout) findViewById(R.id.table_layout_schedule);
			v = findViewById(R.id.list_item_musicnote_schedule);
			Cursor c = (uri != null) ? new AlarmDao(getContentResolver()).queryByAlert(uri.toString()) : null;
			// A null cursor leaves the schedule placeholder showing, and it is hidden only when at
			// least one row exists.
			if (c != null) {
				if (c.getCount() > 0) {
					v.setVisibility(View.GONE);
				}

				StringBuilder buffer = new StringBuilder();
				while (c.moveToNext()) {
					// The buffer is reused for every row, so it is emptied first.
					buffer.delete(0, buffer.length());
					// 時刻
					int hour = c.getInt(1);
					// Columns are read by position: 1 is the hour, 2 the minute and 6 the comment,
					// while column 0's value is the suffix for a row with an empty comment.
					int minute = c.getInt(2);
					String comment = c.getString(6);

					if (TextUtils.isEmpty(comment)) {
						// 無題
						comment = "\u30a2\u30e9\u30fc\u30e0" + c.getLong(0);
					}
					// The format zero-pads, so hour 7 and minute 5 give "07:05", and the row reads
					// "07:05 " followed by the comment.
					String time = String.format("%02d:%02d", hour, minute);
					buffer.append(time).append(" ").append(comment);

					View child = inflater.inflate(R.layout.list_item_musicnote, null);
					child.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
							R.drawable.list_item_middle_selector));
					TextView tv = (TextView) child.findViewById(R.id.setting_text);
					tv.setText(buffer.toString());

					tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_schedule, 0, 0, 0);

					layout.addView(child);

				}
				// The cursor is closed once all rows are added and is not kept.
				c.close();
			}
		}

		configPlayer = (ConfigPlayer) findViewById(R.id.configplayer);
		// The player gets the possibly null URI and this screen's requestCode as its media type.
		configPlayer.hideControls();
		configPlayer.setAudioUri(uri);
		configPlayer.setMediaType(requestCode);
		configPlayer.setListener(new AudioDetailUriListener(this));
	}

	/*
	 * （非 Javadoc）
	 * @see jp.co.velmetia.android.melo.plus.activity.BaseActivity#onHelpButton(android.view.View)
	 */
	@Override
	public void onHelpButton(View button) {
		StringBuilder buffer = new StringBuilder();
		if (1400 == requestCode) {
			String str_melodic_ringtone = getString(R.string.label_melodic_ringtone);
			// Line breaks inside the two button labels are stripped so they read inline in the
			// request-1400 help text.
			str_melodic_ringtone = str_melodic_ringtone.replace("\n", "");
			String str_ringtone_melodic_ringtone = getString(R.string.ringtone_melodic_ringtone);
			str_ringtone_melodic_ringtone = str_ringtone_melodic_ringtone.replace("\n", "");
			String text_help = getString(R.string.help_audiodetail_gphone,
					str_melodic_ringtone,
					str_ringtone_melodic_ringtone
					);

			buffer.append(text_help);
		} else {
			buffer.append(getString(R.string.help_audiodetail));
		}

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_ringtone_alert_message)
				.setMessage(buffer.toString())
				.setPositiveButton(R.string.button_ok, new AudioDetailNoOpListener(this))
				.create();
		dialog.show();
	}

	/*
	 * （非 Javadoc）
	 * @see jp.co.velmetia.android.melo.plus.activity.BaseActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Any progress indicator is dismissed before the player is released, each time the screen
		// leaves the foreground; onResume prepares it again.
		configPlayer.dismissProgress();
		configPlayer.release();
	}

	/*
	 * （非 Javadoc）
	 * @see jp.co.velmetia.android.melo.plus.activity.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes and re-prepares the player in the background on every resume, matching the
		// release in onPause.
		if (configPlayer != null) {
			configPlayer.refreshView();
			configPlayer.prepareInBackground();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// adController is created at the start of onCreate, so it is already set here.
		adController.checkSmartPath();
	}

}
