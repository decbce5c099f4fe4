/*
 * Shows cursor rows with a checkbox telling whether the row's track id is a member of the playlist
 * id given at construction. The constructor walks the cursor once to fill checkedStates from the
 * membership lookup; bindView then draws each checkbox from that array and CheckedChangeListener
 * writes toggles back, so the array, not the views, holds the state. Rows also show the joined
 * group names for the id and a marker icon when its person URI is in the store.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

public final class CheckableSongAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    /**
     * Indexed by cursor position and sized from the cursor count at construction, so the cursor
     * must keep that count while this adapter uses it.
     */
    boolean[] checkedStates;
    private OffsetStore favoriteRepository;
    private GroupRepository artistResolver;
    private GroupMemberRepository trackIdResolver;
    private long playlistId;

    public CheckableSongAdapter(Context context, Cursor cursor, long playlistId) {
        super(context, cursor);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int itemCount = cursor.getCount();
        this.checkedStates = new boolean[itemCount];
        ContentResolver resolver = context.getContentResolver();
        this.favoriteRepository = ContactStoreFactory.create(resolver);
        this.artistResolver = GroupRepositoryFactory.createRepository(resolver, context);
        this.trackIdResolver = GroupMembershipFactory.create(resolver);
        this.playlistId = playlistId;

        // Record the initial membership state of every row
        for (int i = 0; i < itemCount; i++) {
            // One moveToNext per index, so entry i matches row i only when the cursor starts
            // before its first row; with zero rows the loop is skipped.
            cursor.moveToNext();
            long trackId;
            // The id column depends on the platform check, column 2 when isHigherEmbeddedVersion
            // is true and column 0 otherwise; bindView makes the same choice so both read the same
            // id.
            if (AppUtils.isHigherEmbeddedVersion()) {
                trackId = cursor.getLong(2);
            } else {
                trackId = cursor.getLong(0);
            }

            this.checkedStates[i] = this.trackIdResolver.isMember(this.playlistId, trackId);
        }

        // Rewinds so the cursor is left on its first row instead of past the last one.
        cursor.moveToFirst();
    }

    /**
     * Returns the field itself, so callers see every toggle made since construction.
     */
    public final boolean[] getCheckedStates() {
        return checkedStates;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        int currentPos = cursor.getPosition();
        CheckableRowHolder holder = (CheckableRowHolder) view.getTag();
        long trackId;
        if (AppUtils.isHigherEmbeddedVersion()) {
            trackId = cursor.getLong(2);
        } else {
            trackId = cursor.getLong(0);
        }

        String title = cursor.getString(1);
        holder.titleView.setText(title);
        long[] groupIds = trackIdResolver.getMemberIds(trackId);
        String groupName = artistResolver.joinGroupNames(groupIds);
        holder.subtitleView.setText(groupName);
        CheckBox checkBox = (CheckBox) view.findViewById(2131493083);
        // The listener is replaced before setChecked, so the check made here reports to this row's
        // position rather than the one a recycled checkbox was last bound to.
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, currentPos));
        checkBox.setChecked(checkedStates[currentPos]);

        Uri favoriteUri = PersonSourceFactory.buildPersonUri(trackId);
        // The else branch clears the marker so a recycled view does not keep the previous row's
        // icon.
        if (favoriteRepository.containsUri(favoriteUri)) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(2130837664, 0, 0, 0);
        } else {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(2130903110, null);
        view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, 2130837524));
        CheckableRowHolder holder = new CheckableRowHolder();
        holder.titleView = (TextView) view.findViewById(2131492894);
        holder.subtitleView = (TextView) view.findViewById(2131492895);
        view.setTag(holder);
        return view;
    }
}
