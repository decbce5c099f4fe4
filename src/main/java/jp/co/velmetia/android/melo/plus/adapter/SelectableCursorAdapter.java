/*
 * Binds a cursor whose column 0 is an id and column 1 a name to list rows, each with an
 * initial-letter heading, the name, the names of the groups the id belongs to, an optional
 * checkbox and an icon. newView inflates a row and caches its views in a CursorRowHolder; bindView
 * fills them for the cursor's current position. Check states live in checkedStates, indexed by
 * cursor position, sized from the cursor at construction, reset on content change and written by
 * CheckChangeListener.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import jp.co.velmetia.android.common.contacts.GroupMemberRepository;
import jp.co.velmetia.android.common.contacts.GroupMembershipFactory;
import jp.co.velmetia.android.common.contacts.GroupRepository;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.CursorFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.TextNormalizer;

/**
 * 選択可能カーソルアダプタ
 * 
 */
public final class SelectableCursorAdapter extends CursorAdapter {

    private OffsetStore trackInfoSource;

    private GroupRepository titleFormatter;

    private GroupMemberRepository durationSource;

    /** インフレータ */
    private LayoutInflater inflater;

    /** 選択チェック状態 */
    boolean[] checkedStates;

    /** 選択状態 */
    private boolean selectionMode;

    /** 空タイトル */
    private String emptyTitle;

    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     * @param c
     *            カーソル
     */
    public SelectableCursorAdapter(final Context context, final Cursor c) {
        super(context, c);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // c must not be null here; each cursor position gets one slot, all false at the start.
        this.checkedStates = new boolean[c.getCount()];

        final ContentResolver resolver = context.getContentResolver();
        this.trackInfoSource = ContactStoreFactory.create(resolver);
        this.titleFormatter = GroupRepositoryFactory.createRepository(resolver,
                context);
        this.durationSource = GroupMembershipFactory.create(resolver);
        this.emptyTitle = context
                .getString(R.string.title_for_missing_name);
    }

    /**
     * 選択チェックモードON/OFF <br>
     * 選択チェックモードでない場合は、選択チェックボックスは非表示
     * 
     * @param selectionMode
     *            チェックモード
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * 選択チェック状態を取得<br>
     * 全項目のチェック状態の配列
     * 
     * @return 選択チェック状態
     */
    public boolean[] getCheckedStates() {
        // Returns the live array, not a copy, so the caller sees later checks; after
        // onContentChanged the adapter holds a new array and an earlier reference stops updating.
        return checkedStates;
    }

    /**
     * 選択チェック状態を全て 指定された状態にする
     * 
     * @param checked
     *            チェック状態
     */
    public void setAllChecked(final boolean checked) {

        // Only the array changes; a visible checkbox shows the new state once its row is bound
        // again.
        for (int index = 0; index < checkedStates.length; index++) {
            checkedStates[index] = checked;
        }
    }

    /**
     * 最初に1行表示される際に呼び出される。ここでViewに値を設定する。<br>
     * 再利用されたときも呼び出される
     * {@inheritDoc}
     */
    @Override
    public void bindView(final View view, final Context context,
            Cursor c) {

        final int position = c.getPosition();

        CursorRowHolder holder = (CursorRowHolder) view.getTag();

        // 前の項目
        String namePrev = null;
        if ((position - 1) >= 0) {
            // Reading the previous row moves the shared cursor, so the next line must move it back
            // before the current row's columns are read.
            c.moveToPosition(position - 1);
            namePrev = c.getString(1);
        }

        c.moveToPosition(position);
        String name = c.getString(1);

        // 前の項目と頭文字が異なる場合のみ見出しを表示する
        String formattedPrev = TextNormalizer.normalizeFirstChar(namePrev);
        String formattedNow = TextNormalizer.normalizeFirstChar(name);
        int diff = TextNormalizer.compareNullable(formattedPrev,
                formattedNow);
        // The heading shows only where the normalized first character differs from the previous
        // row's; e.g. if normalizeFirstChar gives A for both a name and the one before it, the
        // second row's heading is hidden. Both branches set text and visibility because rows are
        // recycled.
        if (diff != 0) {
            holder.titleView.setText(formattedNow);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setText("");
            holder.titleView.setVisibility(View.GONE);
        }

        final long id = c.getLong(0);

        // The heading was already worked out from the raw value, so a null name gets its heading
        // from null, not from emptyTitle.
        if (name == null) {
            // 名前が取得できない場合、代替の名称を設定します
            name = this.emptyTitle;
        }

        final TextView nameView = holder.nameView;
        nameView.setText(name);

        // The id's group ids become one string of group names; a null result clears the text so a
        // recycled row keeps no old names.
        long[] groupIds = durationSource.getMemberIds(id);
        String formattedGroups = titleFormatter.joinGroupNames(groupIds);
        if (formattedGroups != null) {
            holder.durationView.setText(formattedGroups);
        } else {
            holder.durationView.setText("");
        }

        CheckBox check = (CheckBox) view.findViewById(R.id.cb_speak_app);
        if (selectionMode) {
            check.setVisibility(View.VISIBLE);
            // The listener is replaced before setChecked, so the change it triggers writes to this
            // row's position and not to the position the recycled view showed before.
            CheckChangeListener listener = new CheckChangeListener(this,
                    position);
            check.setOnCheckedChangeListener(listener);
            check.setChecked(checkedStates[position]);
        } else {
            check.setVisibility(View.GONE);
        }

        // The icon is shown only when the id's person URI is both in trackInfoSource and loadable
        // through CursorFactory.loadEntry; otherwise the drawable is cleared for recycled rows.
        if (this.trackInfoSource.containsUri(PersonSourceFactory
                .buildPersonUri(id))
                && CursorFactory.loadEntry(
                        PersonSourceFactory.buildPersonUri(id),
                        context.getContentResolver()) != null) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_google, 0, 0, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * ListViewから呼び出される、新しいViewを生成して返す。
     * {@inheritDoc}
     */
    @Override
    public View newView(final Context context, final Cursor cursor,
            final ViewGroup parent) {

        View view = inflater.inflate(R.layout.appchooser_list_item, null);
        view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context,
                R.drawable.listselector_portrait));

        CursorRowHolder holder = new CursorRowHolder((byte) 0);
        holder.titleView = (TextView) view.findViewById(R.id.title_f);
        holder.titleView.setBackgroundDrawable(AlbumArt.getTintedDrawable(
                context, R.drawable.indi_selector));
        holder.nameView = (TextView) view.findViewById(R.id.settings_text01);
        holder.durationView = (TextView) view
                .findViewById(R.id.settings_text02);

        view.setTag(holder);
        return view;
    }

    /**
     * カーソルの条件が変わって、ListViewを更新する時に呼び出される
     * {@inheritDoc}
     */
    @Override
    protected void onContentChanged() {
        // super runs first so getCount below reflects the refreshed cursor; every check is then
        // cleared.
        super.onContentChanged();
        // チェック状態を現在の項目数で初期化する
        this.checkedStates = new boolean[getCount()];
    }

}
