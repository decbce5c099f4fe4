/*
 * Lists contact groups from a GroupRepository through a cursor adapter, in one of two modes chosen
 * by the launching intent. With a data URI it picks a group and returns it to the caller; without
 * one (browse mode) it opens the tapped group's members. In browse mode where group ringtones are
 * supported, a header row at position 0 starts group creation. An account may be chosen first,
 * then dialog 0 takes a name and onMessageChanged creates the group and opens the people list for
 * it. The cursor is re-queried on every resume and released through the adapter in onDestroy.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.velmetia.android.common.contacts.GroupRepository;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.ContactGroupListAdapter;
import jp.co.velmetia.android.melo.plus.adapter.ContactGroupSectionAdapter;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.LogDirectory;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;
import jp.co.velmetia.android.melo.plus.view.MessageChangeListener;
import jp.co.velmetia.android.melo.plus.view.TextInputDialog;

/**
 * 連絡帳グループの一覧を表示します。
 */
public class ContactGroupListActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, MessageChangeListener {

	/**
	 * Replaced on each onResume; the adapter's changeCursor closes the previous one.
	 */
	private Cursor groupCursor;

	private CursorAdapter contactGroupAdapter;

	private GroupRepository contactResolver;

	private ListView groupListView;

	/**
	 * Chosen once in onCreate by SDK level; its selected index decides the account under which a
	 * new group is created.
	 */
	RingtoneSelectionState groupNameHelper;

	/**
	 * Intent extra that carries a group id to the membership and people screens.
	 */
	public static final String EXTRA_KEY_GROUP_ID = "ContactListActivity.group_id";

	private SmartPathChecker adController = null;

	/**
	 * True when the screen is launched without a data URI; only then can the creation header be
	 * added.
	 */
	private boolean browseMode = false;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.delete_ringtone:
			// Clears the long-pressed group's ringtone, refreshes the list and shows the group's
			// name in a toast. The super result is returned for every item.
			RingtoneUtils.clearContactRingtone(this, GroupRepositoryFactory.getContentUriById(menuInfo.id));
			contactGroupAdapter.notifyDataSetChanged();
			GroupRepository contactResolver = GroupRepositoryFactory.createRepository(getContentResolver(), this);
			String groupName = contactResolver.getGroupName(menuInfo.id);
			String message = getString(R.string.reset_ringtone_done_notice, groupName);
			android.widget.Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent.getData() == null) {
			browseMode = true;
		} else {
			browseMode = false;
		}

		adController = new SmartPathChecker(this);

		analyticsTracker.trackPageView("/ContactGroupList");
		analyticsTracker.trackEvent(LogDirectory.getLogDirectory(), "view", "ContactGroupList", 1);

		setTitleText(getString(R.string.title_contact_group_list));
		setContentView(R.layout.contact_group_list);

		View v;
		Drawable drawable = AlbumArt.getDefaultTintedDrawable(this);

		v = findViewById(R.id.group_list_frame);
		v.setBackgroundDrawable(drawable);

		contactResolver = GroupRepositoryFactory.createRepository(getContentResolver(), this);
		groupCursor = contactResolver.queryGroups();
		// The section adapter is used when AppUtils.isHigherEmbeddedVersion is true, otherwise the
		// plain list adapter, both over the same cursor.
		contactGroupAdapter = AppUtils.isHigherEmbeddedVersion() ?
				 new ContactGroupSectionAdapter(this, groupCursor)
				:new ContactGroupListAdapter(this, groupCursor);

		LayoutInflater inflater = LayoutInflater.from(this);

		groupListView = (ListView) findViewById(R.id.group_list);

		// The header is added before setAdapter and shifts every group row down one position;
		// onItemClick and onCreateContextMenu test the same condition to recognise it.
		if (AppUtils.supportsRingtoneGroup(this) && browseMode) {
			v = inflater.inflate(R.layout.list_item_contactgroup, null);
			v.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
					R.drawable.list_item_selector));

			TextView tv = (TextView) v.findViewById(R.id.group_name_text);
			tv.setText(R.string.label_make_contactgroup);
			groupListView.addHeaderView(v);
		}

		groupListView.setAdapter(contactGroupAdapter);
		groupListView.setOnItemClickListener(this);
		registerForContextMenu(groupListView);

		// SDK 4 and below get the default selection state, later versions the account-based one.
		groupNameHelper = (DeviceInfo.sdkVersion <= 4) ?
				new DefaultRingtoneSelectionState(): new AccountRingtoneSelectionState();
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see jp.co.velmetia.android.melo.plus.activity.BaseActivity#onCreateContextMenu (android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();

		// The header at position 0 gets no context menu, except on ISW11M.
		boolean headerClick = (((AdapterView.AdapterContextMenuInfo) menuInfo).position == 0)
				&& AppUtils.supportsRingtoneGroup(this) && browseMode;
		// Position 0 counts as the header only when the header was added, using the same condition
		// as onCreate.
		if (headerClick && !DeviceInfo.model.equals("ISW11M")) {
			// ISW11Mは例外
		} else {
			inflater.inflate(R.menu.menu_contextmenu_contactgroup, menu);
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		TextInputDialog dialog = null;
		switch (id) {
		case 0:
			// Dialog 0 is built only when the device is not that one model; otherwise
			// onCreateDialog returns null. The message gets an extra note when the helper is not
			// enabled.
			if (!DeviceInfo.model.equals("ISW11M")) {
				dialog = new TextInputDialog(this, null, this, R.string.button_dialog_ok);
				dialog.setTitle(R.string.label_make_contactgroup);
				String msg = getString(R.string.message_group_hint);
				if (!groupNameHelper.isEnabled()) {
					msg += getString(R.string.message_rename_only);
				}
				dialog.setMessage(msg);
			}
			break;

		default:
			break;
		}
		return dialog;
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see jp.co.velmetia.android.melo.plus.activity.BaseActivity#onHelpButton(android.view.View)
	 */
	@Override
	public void onHelpButton(View button) {}

	/*
	 * （非 Javadoc）
	 *
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView a, View v, int position, long id) {
		if (position == 0 && AppUtils.supportsRingtoneGroup(this) && browseMode) {
			// 特殊ヘッダ(Contactの場合のみ)
			groupNameHelper.reset(); // 毎回
			// Non-null names open an account chooser handled by ContactGroupDialogListener; null
			// goes straight to the name-entry dialog.
			String[] names = groupNameHelper.getAccountNames(this);
			if (names != null) {
				new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_account_list)
					.setIcon(R.drawable.icon_ringtone_alert_message)
					.setItems(names, new ContactGroupDialogListener(this))
					.show();
			} else {
				showDialog(0);
			}
		} else {
			Intent data = getIntent();
			// With a data URI the launching intent itself is returned, with request code 1500, the
			// group id and the name read from the tapped row's title view. Without one, the
			// membership screen opens for that group id.
			if (data.getData() != null) {
				data.putExtra("requestCode", 1500);
				data.putExtra("groupId", id);
				data.putExtra("groupName",
						((TextView) v.findViewById(R.id.title)).getText());
				setResult(RESULT_OK, data);
				finish();
			} else {
				Intent toGroupDetails = new Intent(this, ContactGroupMembershipListActivity.class);
				toGroupDetails.putExtra(EXTRA_KEY_GROUP_ID, id);
				startActivity(toGroupDetails);
			}
		}
	}

	/** Adds this screen's options items to the common menu. */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.contactgroup_options, menu);
		return true;
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// super runs first, and true is returned for every item whether or not it was handled.
		super.onMenuItemSelected(featureId, item);

		int itemId = item.getItemId();
		if (R.id.add_contactgroup == itemId) {
			/* テキスト入力ダイアログを開き、名前を入力してもらう */
			showDialog(0);
		}
		return true;
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see jp.co.velmetia.android.melo.plus.view.MessageChangeListener #onMessageChanged
	 * (java.lang.String)
	 */
	@Override
	public void onMessageChanged(String message) {
		GroupRepository contactResolver = GroupRepositoryFactory.createRepository(getContentResolver(), this);
		// Receives the text typed into dialog 0. The group is created under the helper's selected
		// account index, and the new row id parsed from the returned URI opens the people list so
		// members can be added.
		Uri uri = contactResolver.createGroup(message, groupNameHelper.getSelectedIndex());
		contactGroupAdapter.notifyDataSetChanged();
		// 追加したものに移動
		long id = ContentUris.parseId(uri);
		Intent toDetails = new Intent(this, PeopleListActivity.class);
		toDetails.putExtra(EXTRA_KEY_GROUP_ID, id);
		startActivity(toDetails);
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			// Clears the input each time the managed dialog is shown again, because showDialog
			// reuses the instance built in onCreateDialog.
			if (!DeviceInfo.model.equals("ISW11M")) {
				((TextInputDialog) dialog).setInputText("");
			}
			break;

		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries on each resume so that groups added or changed elsewhere appear; changeCursor
		// closes the cursor it replaces.
		groupCursor = contactResolver.queryGroups();
		contactGroupAdapter.changeCursor(groupCursor);
		contactGroupAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// changeCursor closes the current group cursor.
		contactGroupAdapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		adController.checkSmartPath();
	}
}
