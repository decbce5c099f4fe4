/*
 * Lists contacts from the person source so a ringtone can be set for one person or several. When
 * launched without a data URI, it acts as a browser: tapping a row opens that person's detail
 * screen. When launched with a song URI, it acts as a picker: a tap returns the chosen person, and
 * the contact-change button returns the comma-joined IDs of checked rows, both in the launching
 * intent. A toggle switches between single-tap and multi-select, and a context menu clears a
 * contact's ringtone.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.SelectableCursorAdapter;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

/**
 * 選択された1件着信音設定.
 *
 */
public class SingleRingtoneActivity extends BaseActivity
	implements OnItemClickListener {
	/** リストビュー. */
	ListView listView;

	/** モード切替ボタン. */
	private Button toggleButton;

	/** 確定ボタン. */
	private Button confirmButton;

	/** アダプター. */
    private SelectableCursorAdapter adapter;

    /** モード. */
    private boolean multiSelect;

    /** 選択された項目のID. */
    private long		selectedItemId;

    /** グループIDのExtraキー. */
    public static final String EXTRA_KEY_GROUP_ID = "ContactListActivity.group_id";
    /** グループIDが見つからない場合の値. */
    public static final int EXTRA_VALUE_GROUP_ID_NOT_FOUND = -1;

    /** 広告ローダ. */
	private SmartPathChecker adLoader = null;
	
	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activityを呼び出された場合、個人情報のIDを設定
		if (data != null) {
			// 個人情報のIDを保持する
			String personId = "";
			// Checked IDs are gathered only in multi-select mode; otherwise personIds is sent as
			// an empty string.
			if (multiSelect && adapter != null) {

				// チェックされた状態のIDを取得する
				boolean[] states = adapter.getCheckedStates();
				Cursor c = adapter.getCursor();
				// The checked-state array is indexed like cursor positions. Each true entry moves
				// the cursor there and appends column 0, the row ID, followed by a comma.
				for (int index = 0; index < states.length; index++) {
					if (states[index]) {
						c.moveToPosition(index);
						personId += c.getLong(0) + ",";
					}
				}
			}

			// 末尾のカンマを削除
			if (!"".equals(personId)) {
				// Example: checked rows with IDs 12 and 30 give "12,30,", which becomes "12,30".
				// With nothing checked, the string stays empty and is not cut.
				personId = personId.substring(0, personId.length()-1);
			}
			data.putExtra("personIds", personId);
		}

		// 共通の処理部分を実行
		if (AppUtils.handleProcessTarget(this, requestCode, data)) {
			// When the shared handler claims the result, the list is redrawn and every check is
			// cleared.
			adapter.notifyDataSetChanged();
			adapter.setAllChecked(false);

		} else { // 上記以外の場合は親クラスの処理
			// Results the shared handler does not claim go to the base activity.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 端末の連絡先変更ボタン. */
	public void onChangeContact(View view) {
		Intent data = getIntent();
		// Without a data URI, the song list is opened for request 1700. It uses mode 4 on devices
		// isA00003Device reports and mode 9 otherwise.
		if (data.getData() == null) {
			title = getString(R.string.edit_ringtone) + "(" + getString(R.string.contact) + ")";

			Intent request = new Intent(this, SongListActivity.class);

			request.setAction(action);

			if (AppUtils.isA00003Device(this)) {
				request.putExtra("mode", 4);
			} else {
				request.putExtra("mode", 9);
			}
			request.putExtra("requestCode", 1700);

			startActivityForResult(request, 1700);
		} else {
			// 呼び出し元へ結果を返す
			data.putExtra("requestCode", 1700);
			// With a data URI, the launching intent itself becomes the result, tagged 1700. It
			// carries the same comma-joined ID list that onActivityResult builds.
			String personId = "";
			if (multiSelect && adapter != null) {

				// チェックされた状態のIDを取得する
				boolean[] states = adapter.getCheckedStates();
				Cursor c = adapter.getCursor();
				for (int index = 0; index < states.length; index++) {
					if (states[index]) {
						c.moveToPosition(index);
						personId += c.getLong(0) + ",";
					}
				}
			}

			// 末尾のカンマを削除
			if (!"".equals(personId)) {
				personId = personId.substring(0, personId.length()-1);
			}
			data.putExtra("personIds", personId);
			setResult(RESULT_OK, data);
			// finish delivers the tagged intent to the caller with RESULT_OK.
			finish();
		}
	}

	/** モード切替ボタン. */
	public void onChangeType(View view) {
        // トグルする
        multiSelect = !multiSelect;
        // Multi-select removes the item click listener, so a tap no longer opens details or
        // returns a person; leaving the mode restores it. The button label and the confirm
        // button's visibility follow the mode.
        if (multiSelect) {
        	toggleButton.setText(R.string.select_all);
        	confirmButton.setVisibility(View.VISIBLE);
        	listView.setOnItemClickListener(null);
        } else {
        	toggleButton.setText(R.string.cancel_all);
        	confirmButton.setVisibility(View.GONE);
        	listView.setOnItemClickListener(this);
        }

        // 表示状態を変化させる
        adapter.setSelectionMode(multiSelect);
        // The adapter learns the new mode and is redrawn so every row shows it.
        adapter.notifyDataSetChanged();
	}

	/** {@inheritDoc} */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the adapter's row ID for the long-pressed row, and buildPersonUri turns it
        // into the contact URI.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.clear_ringtone:
                final long contextMenuSelectedItemId = info.id;
                
                final Uri contactUri = PersonSourceFactory.buildPersonUri(contextMenuSelectedItemId);
			    final ContentResolver cr = getContentResolver();
			    
			    // 着信音のフィールドをnullに設定します.
			    RingtoneUtils.clearContactRingtone(this, contactUri);

			    // The list is redrawn after the ringtone field is cleared.
			    adapter.notifyDataSetChanged();

			    // トーストで結果を表示します.
				String personName = PersonSourceFactory.createPersonSource(cr, this).getGroupSummary(contactUri).displayName;
				// The person's name is looked up from the same contact URI to fill the toast
				// message.
				String message = getString(R.string.ringtone_cleared_format, personName);
				
				Toast.makeText(SingleRingtoneActivity.this, message, Toast.LENGTH_LONG).show();
				// Returning true marks the item as handled; any other item goes to the base class.
				return true;
        }

        return super.onContextItemSelected(item);
    }

	/** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // adLoader is created right after super.onCreate so onStart can use it.
        super.onCreate(savedInstanceState);
        
        // 広告読み込み
  		adLoader = new SmartPathChecker(this);

        setTitleText(getString(R.string.set_one_at_a_time)); //タイトル設定
        setContentView(R.layout.single_ringtone);

        // 背景画像を設定.
		Drawable defaultBackground = AlbumArt.getDefaultTintedDrawable(this);

		findViewById(R.id.single_ringtone_frame).setBackgroundDrawable(defaultBackground);

        // The adapter keeps this cursor for the life of the screen; onDestroy releases it.
        Cursor cursor = PersonSourceFactory.createPersonSource(getContentResolver(), this).queryGroupCursor();

        // アダプターを生成します.
        adapter = new SelectableCursorAdapter(getApplication(), cursor);

        listView = (ListView)findViewById(R.id.contact_list);
        listView.setAdapter(adapter);
        // Single-tap mode is the starting state, which matches multiSelect's default of false.
        listView.setOnItemClickListener(this);

        toggleButton = (Button)findViewById(R.id.bottom_setting_button);
        confirmButton = (Button)findViewById(R.id.bottom_setting_button2);

        // Registering the list lets a long press open the context menu built in
        // onCreateContextMenu.
        registerForContextMenu(listView);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        // This screen's clear-ringtone item is inflated before the base class adds its own.
        inflater.inflate(R.menu.single_ringtone_context, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    
    /** ヘルプボタンのクリックイベントハンドラ. */
	@Override
	public void onHelpButton(View view) {
	}

	/** {@inheritDoc} */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent request = getIntent();

		// データが指定されていない場合は、人物の詳細画面を表示します
		if (request.getData() == null) {
			// In browse mode, selectedItemId records the tapped row, and column 1 of the row's
			// cursor gives the name used in the title.
			selectedItemId = id;
			String personName = ((Cursor) parent.getItemAtPosition(position)).getString(1);
			title = getString(R.string.edit_ringtone) + "(" + personName + ")";

			Intent newIntent = new Intent(this, PeopleDetailActivity.class);
			newIntent.setAction(action);
			newIntent.putExtra("cond", id);
			// startActivity is used rather than startActivityForResult, so nothing comes back from
			// the detail screen.
			startActivity(newIntent);
		}		
		// 選択された人物の情報を呼び出し元へ返します
		else {
			// In picker mode, the launching intent is reused as the result and tagged 1600, with
			// the person ID and display name.
			Intent newIntent = request;

			newIntent.putExtra("requestCode", 1600);
			newIntent.putExtra("personId", id);

			Uri contactUri = PersonSourceFactory.buildPersonUri(id);
		    ContentResolver cr = getContentResolver();
			// displayName comes from the group summary for the contact URI built from the row ID.
			String personName = PersonSourceFactory.createPersonSource(cr, this).getGroupSummary(contactUri).displayName;
			newIntent.putExtra("personName", personName);
			setResult(RESULT_OK, newIntent);
			finish();
		}
	}

	/** Adds this screen's options items to the common menu. */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Base items are added first, then this screen's check-all and clear-all items. Returning
		// true shows the menu.
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.single_ringtone_options, menu);
		return true;
	}

	 /** {@inheritDoc} */
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The base handler runs for every item, and true is returned whatever it did.
		super.onMenuItemSelected(featureId, item);

		switch (item.getItemId()) {
			// Both items set every row's check state and then redraw the list so the change shows.
			case R.id.option_menu_all_checked :
				adapter.setAllChecked(true);
				adapter.notifyDataSetChanged();
				break;
			case R.id.option_menu_all_checked_off:
				adapter.setAllChecked(false);
				adapter.notifyDataSetChanged();
				break;
			default :
		}
		return true;
	}

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        // Rows are rebound on each resume, before the base class runs.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        // changeCursor closes the current person cursor.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /** {@inheritDoc} */
	@Override
	protected void onStart() {
		// adLoader exists by now, because onCreate creates it.
		super.onStart();
		
		// スマートパスのチェック
		adLoader.checkSmartPath();
	}
}
