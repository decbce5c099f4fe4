/*
 * Shows the members of one contact group, whose id arrives in an intent extra, between a header
 * row and one or two footer rows. The header opens a song list for picking a ringtone with request
 * code 1500. onActivityResult tags the returned data with this group's id and name before
 * AppUtils.handleProcessTarget handles it. The first footer opens the people list for the group,
 * and a group whose record has a null body also gets a delete footer. Without a group id the
 * screen finishes at once, before any layout is set.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.velmetia.android.common.contacts.GroupMembershipFactory;
import jp.co.velmetia.android.common.contacts.GroupRepository;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.model.NotificationRecord;
import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.common.util.DisplayNameFormatter;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.SongDetailAdapter;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

public class ContactGroupMembershipListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Default for the group id extra; getting this value back means no group id was passed.
	 */
	public static final int EXTRA_VALUE_GROUP_ID_NOT_FOUND = -1;

	long groupId;

	private String groupName;

	private SongDetailAdapter membershipAdapter;

	/**
	 * Set in onCreate when the group's record has a null body; it adds the delete footer and
	 * changes which positions onItemClick treats as footers.
	 */
	private boolean hasNoNameGroup;

	private SmartPathChecker adController = null;

	/* (非 Javadoc
	 * @see jp.co.velmetia.android.melo.plus.activity.BaseActivity#
	 *  onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returned data always gets this group's id and name when it is present; super handles the
		// result only when handleProcessTarget returns false.
		if (data != null) {
			data.putExtra("groupId", groupId);
			data.putExtra("groupName", groupName);
		}
		if (!AppUtils.handleProcessTarget(this, requestCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		groupId = intent.getLongExtra(ContactGroupListActivity.EXTRA_KEY_GROUP_ID, -1);
		if (EXTRA_VALUE_GROUP_ID_NOT_FOUND == groupId) {
			AppLog.log(this, "ContactGroupMembershipListActivity", "no group id.");
			// Closes before any layout is set.
			finish();
			return;
		}
		GroupRepository helper
			 = GroupRepositoryFactory.createRepository(getContentResolver(), this);
		NotificationRecord g = helper.getGroupInfo(GroupRepositoryFactory.getContentUriById(groupId));
		if (g != null) {
			// If the group record is missing, groupName stays null and the title is set from null.
			groupName = DisplayNameFormatter.format(g.body, g.title);
		}
		setTitleText(groupName);

		setContentView(R.layout.contact_group_membership_list_screen);

		View v;
		Drawable drawable = AlbumArt.getDefaultTintedDrawable(this);

		v = findViewById(R.id.membership_list_frame);
		v.setBackgroundDrawable(drawable);

		Cursor cursor = GroupMembershipFactory.create(getContentResolver()).queryMembers(groupId);
		membershipAdapter = new SongDetailAdapter(getApplication(), cursor);

		// ヘッダとフッタの作成
		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.list_item_contactgroup, null);
		header.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
				R.drawable.list_item_selector));
		final TextView headerTitle = (TextView) header.findViewById(R.id.group_name_text);
		headerTitle.setText(R.string.footer_from);
		final TextView headerSubtitle = (TextView) header.findViewById(R.id.group_count_text);
		headerSubtitle.setText(R.string.footer_from_subheader);

		View footer = inflater.inflate(R.layout.list_item_contactgroup, null);
		footer.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
				R.drawable.list_item_selector));
		final TextView customRingtone = (TextView) footer.findViewById(R.id.group_name_text);
		customRingtone.setText(R.string.footer_ringtone);
		TextView message = (TextView) footer.findViewById(R.id.group_count_text);
		message.setText(R.string.footer_ringtone_subheader);

		ListView listView;
		listView = (ListView) findViewById(R.id.membership_list);
		listView.setSelector(R.color.list_selector_background);
		listView.addHeaderView(header);
		listView.addFooterView(footer);

		// Added after the first footer, so it takes the last position.
		if (g != null && g.body == null) {
			hasNoNameGroup = true;
			View footer2 = inflater.inflate(R.layout.list_item_contactgroup, null);
			footer2.setBackgroundDrawable(AlbumArt.getTintedDrawable(this,
					R.drawable.list_item_selector));
			TextView title = (TextView) footer2.findViewById(R.id.group_name_text);
			title.setText(R.string.footer_delete_group);
			message = (TextView) footer2.findViewById(R.id.group_count_text);
			message.setText(R.string.footer_delete_group_subheader);

			listView.addFooterView(footer2);
		}
		listView.setAdapter(membershipAdapter);
		listView.setOnItemClickListener(this);

		adController = new SmartPathChecker(this);
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see jp.co.velmetia.android.melo.plus.activity.BaseActivity#onHelpButton(android.view.View)
	 */
	@Override
	public void onHelpButton(View button) {}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick
	 * (android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (0 == position) { // ヘッダ
			// 曲の一覧に移動
			Intent gallery = new Intent(this, SongListActivity.class);
			gallery.setAction(action);
			// Song list mode 4 on devices passing isA00003Device, otherwise 9; the request code
			// goes both in the extra and in the call.
			if (AppUtils.isA00003Device(this)) {
				// 端末準拠
				gallery.putExtra("mode", 4);
			} else {
				gallery.putExtra("mode", 9);
			}
			gallery.putExtra("requestCode", 1500);
			startActivityForResult(gallery, 1500);
		} else if (hasNoNameGroup) {
			// Positions count the header, members and footers: with 3 members and the delete
			// footer there are 6 rows, so position 5 asks to delete and 4 opens the people list.
			// Member rows do nothing.
			if (parent.getAdapter().getCount() - 1 == position) {
				// グループ削除
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.dialog_title_checkto_delete_group)
						.setMessage(R.string.dialog_message_checkto_delete_group)
						.setPositiveButton(R.string.button_ok,
								new ContactGroupDeleteListener(this))
						.setNegativeButton(R.string.button_dialog_cancel, null).create();
				dialog.show();
			} else if (parent.getAdapter().getCount() - 2 == position) {
				// ユーザリスト
				Intent membershipAssignIntent = new Intent(this, PeopleListActivity.class);
				membershipAssignIntent.putExtra(ContactGroupListActivity.EXTRA_KEY_GROUP_ID, groupId);
				startActivity(membershipAssignIntent);
			}
		} else if (parent.getAdapter().getCount() - 1 == position) {
			// ユーザリスト
			Intent membershipAssignIntent = new Intent(this, PeopleListActivity.class);
			// Without the delete footer the single footer is last: 3 members give 5 rows, and
			// position 4 opens the people list.
			membershipAssignIntent.putExtra(ContactGroupListActivity.EXTRA_KEY_GROUP_ID, groupId);
			startActivity(membershipAssignIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the rows on return from the song or people screens; the cursor itself is not
		// re-queried here.
		membershipAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// changeCursor closes the current member cursor. There is none when no group id came.
		if (membershipAdapter != null) {
			membershipAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Not reached when onCreate finished early, since finish() there goes straight to
		// onDestroy; otherwise adController is set at the end of onCreate.
		adController.checkSmartPath();
	}

}
