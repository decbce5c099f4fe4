/*
 * Lists contact-group rows from a cursor, showing a name formatted from columns 2 and 1 and, when
 * the group has a song assigned in the store, that song's title as subtitle with a marker icon.
 * bindView finds the assignment by the content URI string built from the id in column 0, then
 * resolves the stored audio URI through RingtoneUtils. When that audio no longer resolves, the
 * assignment is cleared while the row is drawn, so binding can write to storage.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.util.DisplayNameFormatter;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

public final class ContactGroupListAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private OffsetStore repository;

    public ContactGroupListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.repository = ContactStoreFactory.create(context.getContentResolver());
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ContactGroupHolder holder = (ContactGroupHolder) view.getTag();
        String formattedName = DisplayNameFormatter.format(cursor.getString(2),
                cursor.getString(1));
        holder.titleView.setText(formattedName);

        Uri contactUri = GroupRepositoryFactory.getContentUriById(cursor.getLong(0));
        SongInfo songInfo = repository.findByContactUri(contactUri.toString());
        // Stays null unless the assigned audio resolves, so rows with no song or a missing song
        // show an empty subtitle.
        String imgUri = null;
        if (songInfo != null) {
            // The SongInfo artist field holds the audio URI string here; it is parsed and resolved
            // to get the title shown below.
            ContactInfo info = RingtoneUtils.getAudioInfo(context, Uri.parse(songInfo.artist));
            if (info != null) {
                imgUri = info.title;
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(2130837664, 0, 0, 0);
            } else {
                // The assigned song no longer exists, so drop the stale assignment
                Log.w("ContactGroupListAdapter", "group song not exist *** content uri: "
                        + contactUri.toString() + " audio uri:" + songInfo.artist);
                RingtoneUtils.clearContactRingtone(context, contactUri);
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            // Clears the icon so a recycled view does not keep the previous row's marker.
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.subtitleView.setText(imgUri);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(2130903057, null);
        view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, 2130837524));
        ContactGroupHolder holder = new ContactGroupHolder();
        holder.titleView = (TextView) view.findViewById(2131492894);
        holder.subtitleView = (TextView) view.findViewById(2131492895);
        view.setTag(holder);
        return view;
    }
}
