/*
 * Draws the same contact-group rows as ContactGroupListAdapter, plus a section header from column
 * 5 shown only where that value differs from the row above. To compare, bindView moves the cursor
 * to the previous row and back, so the cursor must support seeking and must be restored before the
 * current row is read. As in the list adapter, an assigned song that no longer resolves is cleared
 * from the contact while the row is bound.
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
import jp.co.velmetia.android.melo.plus.util.TextNormalizer;

public final class ContactGroupSectionAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private OffsetStore repository;

    public ContactGroupSectionAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.repository = ContactStoreFactory.create(context.getContentResolver());
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        int currentPos = cursor.getPosition();
        ContactGroupDetailHolder holder = (ContactGroupDetailHolder) view.getTag();
        String prevHeader = null;
        // For row 0, prevPos is -1, which skips the lookup and leaves prevHeader null.
        int prevPos = currentPos - 1;
        if (prevPos >= 0) {
            cursor.moveToPosition(prevPos);
            prevHeader = cursor.getString(5);
        }

        // The current row must be restored here; otherwise the header, name and id read below
        // would come from the previous row.
        cursor.moveToPosition(currentPos);
        String currentHeader = cursor.getString(5);
        // The section header is shown only on the first row of each section
        if (TextNormalizer.compareNullable(prevHeader, currentHeader) == 0 && prevPos != -1) {
            // The text is cleared as well as hidden so a recycled header view holds no stale
            // label.
            holder.headerView.setText("");
            holder.headerView.setVisibility(View.GONE);
        } else {
            holder.headerView.setText(currentHeader);
            holder.headerView.setVisibility(View.VISIBLE);
        }

        String formattedName = DisplayNameFormatter.format(cursor.getString(2),
                cursor.getString(1));
        holder.titleView.setText(formattedName);

        Uri contactUri = GroupRepositoryFactory.getContentUriById(cursor.getLong(0));
        SongInfo songInfo = repository.findByContactUri(contactUri.toString());
        // Stays null unless the assigned audio resolves, leaving the subtitle empty.
        String imgUri = null;
        if (songInfo != null) {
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
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.subtitleView.setText(imgUri);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(2130903060, null);
        view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, 2130837524));
        ContactGroupDetailHolder holder = new ContactGroupDetailHolder();
        // The header gets its own tinted background, separate from the row background set above.
        holder.headerView = (TextView) view.findViewById(2131492930);
        holder.headerView.setBackgroundDrawable(
                AlbumArt.getTintedDrawable(context, 2130837525));
        holder.titleView = (TextView) view.findViewById(2131492894);
        holder.subtitleView = (TextView) view.findViewById(2131492895);
        view.setTag(holder);
        return view;
    }
}
