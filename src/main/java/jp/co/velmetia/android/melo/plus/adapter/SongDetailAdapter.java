/*
 * Renders cursor rows keyed by the id in column 2: the title comes from the group info provider,
 * the subtitle from the joined names of the groups that id belongs to, and a marker icon appears
 * when the id's person URI is in the store. All four helpers are built once in the constructor
 * from the context's ContentResolver and reused for every row, and bindView keeps no state between
 * rows.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import jp.co.velmetia.android.common.contacts.GroupInfoProvider;
import jp.co.velmetia.android.common.contacts.GroupMemberRepository;
import jp.co.velmetia.android.common.contacts.GroupMembershipFactory;
import jp.co.velmetia.android.common.contacts.GroupRepository;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;

public final class SongDetailAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private GroupInfoProvider titleResolver;
    private OffsetStore favoriteRepository;
    private GroupRepository artistResolver;
    private GroupMemberRepository trackIdResolver;

    public SongDetailAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ContentResolver resolver = context.getContentResolver();
        this.titleResolver = PersonSourceFactory.createPersonSource(resolver, context);
        this.favoriteRepository = ContactStoreFactory.create(resolver);
        this.artistResolver = GroupRepositoryFactory.createRepository(resolver, context);
        this.trackIdResolver = GroupMembershipFactory.create(resolver);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        AlbumRowHolder holder = (AlbumRowHolder) view.getTag();
        long contactId = cursor.getLong(2);
        String name = titleResolver.getGroupTitle(contactId);
        holder.titleView.setText(name);

        // The same id feeds the title, group and marker lookups, so all three describe one entry.
        long[] groupIds = trackIdResolver.getMemberIds(contactId);
        String groupName = artistResolver.joinGroupNames(groupIds);
        holder.subtitleView.setText(groupName);

        Uri favoriteUri = PersonSourceFactory.buildPersonUri(contactId);
        if (favoriteRepository.containsUri(favoriteUri)) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(2130837664, 0, 0, 0);
        } else {
            // Clears the icon explicitly, since recycled views keep the drawables of their
            // previous row.
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Child views are looked up once here; bindView only reads them back from the holder tag.
        View view = inflater.inflate(2130903059, null);
        view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, 2130837524));
        AlbumRowHolder holder = new AlbumRowHolder();
        holder.titleView = (TextView) view.findViewById(2131492894);
        holder.subtitleView = (TextView) view.findViewById(2131492895);
        view.setTag(holder);
        return view;
    }
}
