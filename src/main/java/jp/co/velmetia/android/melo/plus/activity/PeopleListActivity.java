/*
 * Edits the membership of one contact group. onCreate reads the group id from the intent and loads
 * a cursor of candidate contacts into a checkbox adapter. onChangeContact then rewrites the group
 * to match the boxes. It first deletes every existing membership of the group and then adds each
 * checked contact, so unchecked contacts leave the group. For example, if the group held A and B
 * and the user checks B and C, the group ends with B and C. onDestroy closes the adapter's cursor.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.velmetia.android.common.contacts.ContactPersonReader;
import jp.co.velmetia.android.common.contacts.GroupInfoProvider;
import jp.co.velmetia.android.common.contacts.GroupMembershipFactory;
import jp.co.velmetia.android.common.contacts.GroupMemberRepository;
import jp.co.velmetia.android.common.contacts.GroupRepository;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.common.model.TimeRecord;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.CheckableSongAdapter;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

/**
 * ContactListを表すアクティビティー。
 */
public class PeopleListActivity extends BaseActivity {

    /**
     * Created in onCreate and checked in each onStart.
     */
    private SmartPathChecker tracker = null;


    /** グループIDが未設定値を表す数値。EXTRA_KEY_GROUP_IDのデフォルト値扱い */
    public static final int EXTRA_VALUE_GROUP_ID_NOT_FOUND = -1;
    /** インテントの計量キーGROUP_IDの定義 */
    public static final String EXTRA_KEY_GROUP_ID = "ContactListActivity.group_id";

    /** 選択しているgroupId */
    private long groupId;
    /** コンタクトアダプタ */
    private CheckableSongAdapter contactAdapter;

    /**
     * 連絡先に変更(追加)ボタンが押された場合に呼び出される.
     *
     * @param view カレントのビュー
     */
    public void onChangeContact(View view) {
        // Delete-then-add replaces the whole membership rather than computing a difference between
        // old and new.
        ContentResolver resolver = getContentResolver();
        GroupMemberRepository groupMembership =
                GroupMembershipFactory.create(resolver);

        /* このグループに所属する連絡先の一覧を取得 */
        ArrayList<TimeRecord> records = groupMembership.listMembers(groupId);
        // Each existing member's startTime is passed to deleteMembership as the key to remove.
        int listSize = records.size();
        for (int i = 0; i < listSize; i++) {
            groupMembership.deleteMembership(records.get(i).startTime);
        }

        /* 選択済みの項目を取得 */
        boolean[] selected = contactAdapter.getCheckedStates();
        Cursor cursor = contactAdapter.getCursor();

        // The checked states line up with cursor rows by index, so index i is read from cursor
        // position i.
        int selectedSize = selected.length;

        for (int i = 0; i < selectedSize; i++) {
            /* チェックのついている項目を処理 */
            if (selected[i]) {
                cursor.moveToPosition(i);
                // Column 0 of the candidate cursor is used as the contact id to add.
                long personid = cursor.getLong(0);
                /* 選択したコンタクトをグループに追加する */
                groupMembership.addMember(groupId, personid);
            }
        }

        /* アクティビティを終了する */
        this.finish();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without the extra, groupId becomes EXTRA_VALUE_GROUP_ID_NOT_FOUND (-1). The title lookup
        // and the queries below still run with that value.
        if (intent != null) {
            groupId = intent.getLongExtra(EXTRA_KEY_GROUP_ID
                    , EXTRA_VALUE_GROUP_ID_NOT_FOUND);
        }

        GroupRepository groupRepository = GroupRepositoryFactory.
                createRepository(getContentResolver(), this);
        setTitleText(groupRepository.getGroupName(groupId));

        setContentView(R.layout.contact_list_to_group);

        Drawable background = AlbumArt.getDefaultTintedDrawable(this);

        findViewById(R.id.contact_list_background).setBackgroundDrawable(background);

        GroupInfoProvider reader;
        reader = PersonSourceFactory.createPersonSource(getContentResolver(), this);

        Cursor cursor = null;
        // Which query runs depends on AppUtils.isHigherEmbeddedVersion. When it is true, the
        // contact source is cast to ContactPersonReader and queried by group id. Otherwise
        // queryGroupCursor is used.
        if (AppUtils.isHigherEmbeddedVersion()) {
            cursor =
                ((ContactPersonReader) reader).queryPersonsByAccount(groupId);
        } else {
            cursor = reader.queryGroupCursor();
        }
        // The adapter takes the group id as well as the cursor. onChangeContact later reads its
        // checked states and cursor.
        contactAdapter = new CheckableSongAdapter(getApplication(), cursor, groupId);

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(contactAdapter);

        Button save = (Button) findViewById(R.id.save);
        save.setVisibility(View.VISIBLE);

        tracker = new SmartPathChecker(this);
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.activity.BaseActivity#onHelpButton(android
     * .view .View)
     */
    public void onHelpButton(View v) {
    }


    /**
     * onStart()
     */
    @Override
    protected void onStart() {

        super.onStart();
        tracker.checkSmartPath();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // The adapter may be null if onCreate failed before creating it. The cursor is closed only
        // if it is still open.
        Cursor cursor = contactAdapter != null ? contactAdapter.getCursor() : null;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

}
