/*
 * Shows every stored alarm in a list under an inflated title header, lets the user reorder or
 * delete an entry through a long-press menu, and adds alarms or switches all of them on or off
 * through the options menu. The rows come from one cursor over AlarmDao.queryAll(), held by the
 * activity and given to AlarmListAdapter. Because the header sits at list position 0, list
 * position p maps to cursor row p - 1. Reordering exchanges ids between two neighbouring rows and
 * then rearms both through AlarmUtil, and the context menu hides entries that would step outside
 * the list.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.activity.BaseActivity;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.LogDirectory;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

public class AlarmClock extends BaseActivity {
	/**
	 * Holds the managed alarm cursor; the move handlers read neighbouring rows from it directly.
	 */
	private AlarmListAdapter adapter;
	private SmartPathChecker listUpdater = null;
	LayoutInflater inflater;

	/**
	 * Walks all stored alarms and stores the new enabled flag for each, then either schedules the
	 * alarm at its next computed time or cancels it, so the stored flag and the scheduled alarm
	 * agree. A null cursor leaves everything untouched.
	 */
	public void allEnableAlarm(Context context, boolean enable) {
		// 등록된 알람을 모두 조회
		AlarmDao dao = new AlarmDao(context.getContentResolver());
		Cursor cursor = dao.queryAll();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MMPAlarm alarm = AlarmDao.fromCursor(cursor);
				// 알람의 사용 여부를 설정한다
				AlarmUtil.updateAlarmEnabled(context, alarm.mId, enable);
				long time = AlarmUtil.computeAlarmTime(alarm.mHour, alarm.mMinute, alarm.mDaysOfWeek)
						.getTimeInMillis();
				if (enable) {
					// 알람을 다시 예약한다
					AlarmUtil
							.scheduleAlarm(context, alarm.mId, alarm.mHour, alarm.mMinute, time);
				} else {
					// 알람을 Off로 설정한다
					AlarmUtil.cancelAlarm(context, alarm.mId);
				}
			}
			// Closed here because this cursor, unlike the list's, is not managed by the activity.
			cursor.close();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {
		case R.id.alarm_moveup:
			// With the header at position 0, the first alarm is at list position 1 and cursor row
			// 0. For list position 3, the alarm above is row 1 (3 - 1 - 1) and the pressed alarm
			// is row 2.
			if (info.position > 0) {
				AlarmDao dao = new AlarmDao(getContentResolver());
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(info.position - 1 - 1);
				MMPAlarm mmpAlarm0 = AlarmDao.fromCursor(cursor);
				cursor.moveToPosition(info.position - 1);
				MMPAlarm mmpAlarm1 = AlarmDao.fromCursor(cursor);
				// Exchanging the ids and writing both rows back stores each alarm's data under the
				// other's id; each is then armed again under its new id.
				int id = mmpAlarm0.mId;
				mmpAlarm0.mId = mmpAlarm1.mId;
				mmpAlarm1.mId = id;
				dao.update(mmpAlarm0);
				dao.update(mmpAlarm1);
				AlarmUtil.setAlarmEnabled(this, mmpAlarm0.mId, mmpAlarm0.mEnabled);
				AlarmUtil.setAlarmEnabled(this, mmpAlarm1.mId, mmpAlarm1.mEnabled);
			}
			break;
		case R.id.alarm_movedown:
			Cursor cursor = adapter.getCursor();
			// Compares the list position with the cursor count. For list position 2, the pressed
			// alarm is row 1 and the one below it is row 2 (2 - 1 + 1). The context menu hides
			// this entry on the last alarm.
			if (info.position < cursor.getCount()) {
				AlarmDao dao = new AlarmDao(getContentResolver());
				cursor.moveToPosition(info.position - 1 + 1);
				MMPAlarm mmpAlarm0 = AlarmDao.fromCursor(cursor);
				cursor.moveToPosition(info.position - 1);
				MMPAlarm mmpAlarm1 = AlarmDao.fromCursor(cursor);
				int id = mmpAlarm0.mId;
				mmpAlarm0.mId = mmpAlarm1.mId;
				mmpAlarm1.mId = id;
				dao.update(mmpAlarm0);
				dao.update(mmpAlarm1);
				AlarmUtil.setAlarmEnabled(this, mmpAlarm0.mId, mmpAlarm0.mEnabled);
				AlarmUtil.setAlarmEnabled(this, mmpAlarm1.mId, mmpAlarm1.mEnabled);
			}
			break;
		case R.id.alarm_delete:
			// Deletion waits for confirmation, and DeleteAlarmListener is handed the menu info of
			// the pressed row.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.alarm_list_delete_title));
			builder.setMessage(getString(R.string.alarm_list_delete_msg));
			builder.setPositiveButton(android.R.string.ok, new DeleteAlarmListener(this, info));
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
			break;
		default:

			break;
		}
		// Every item, including unknown ones, is reported as handled.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listUpdater = new SmartPathChecker(this);

		analyticsTracker.trackPageView("/AlarmTop");// 통계 페이지 뷰 설정
		analyticsTracker.trackEvent(LogDirectory.getLogDirectory(), "view", "AlarmTop", 1);

		setTitleText(getString(R.string.alarm_list_title));
		setContentView(R.layout.alarm_list);
		inflater = LayoutInflater.from(this);

		// 알람 설정 항목에 타이틀 항목을 추가한다.
		final View header = inflater.inflate(R.layout.alarm_item_title, null);

		// The header is inflated with no parent and then added through addHeaderView, which shifts
		// every alarm row down by one list position.
		header.setBackgroundDrawable(AlbumArt.getTintedDrawable(this, R.drawable.list_header));
		TextView headerTitle = (TextView) header.findViewById(R.id.ringtone_title);
		headerTitle.setText(R.string.alarm_list_listtitle);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		headerTitle.setLayoutParams(lp);

		final ListView listView = (ListView) findViewById(R.id.alarms_list);
		listView.setScrollingCacheEnabled(false);
		listView.addHeaderView(header);

		// 데이터 리스트 로딩
		AlarmDao dao = new AlarmDao(getContentResolver());
		Cursor cursor = dao.queryAll();
		if (cursor != null) {
			// A managed cursor follows the activity lifecycle, so the activity rather than this
			// method closes it. A null cursor is passed to the adapter as it is.
			startManagingCursor(cursor);
		}
		adapter = new AlarmListAdapter(this, this, cursor);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AlarmItemClickListener(this));
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		AdapterView.AdapterContextMenuInfo adaptercontextInfo = (AdapterView.AdapterContextMenuInfo) info;

		// The count includes the header, so a count of 1 means no alarms are stored and no menu is
		// inflated.
		int menuSize = ((ListView) view).getCount();

		if (menuSize != 1) {
			getMenuInflater().inflate(R.menu.contextmenu_alarm_list, menu);

			// Position 0 is the header, where all three entries are hidden. Position 1 is the
			// first alarm, which cannot move up.
			if (adaptercontextInfo.position == 1 || adaptercontextInfo.position == 0) {
				menu.findItem(R.id.alarm_moveup).setVisible(false);
			}
			// For 3 alarms the count is 4, so position 3 is the last alarm and cannot move down.
			if (adaptercontextInfo.position >= (menuSize - 1) || adaptercontextInfo.position == 0) {
				menu.findItem(R.id.alarm_movedown).setVisible(false);
			}
			if (adaptercontextInfo.position == 0) {
				menu.findItem(R.id.alarm_delete).setVisible(false);
			}
		}

		super.onCreateContextMenu(menu, view, info);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu_alarmlist, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHelpButton(View v) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.alarm_add:
			// Returns right away, while the two bulk switches fall through to the superclass.
			startActivity(new Intent(this, SetAlarm.class));
			return true;
		case R.id.alarm_on_all:
			allEnableAlarm(this, true);
			break;
		case R.id.alarm_off_all:
			allEnableAlarm(this, false);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so the check repeats each time the screen
		// becomes visible again.
		listUpdater.checkSmartPath();
	}
}
