/*
 * Reads people through the older Contacts.People API for the GroupInfoProvider interface. It
 * offers the same operations as ContactPersonReader: a name-sorted cursor of people, a person's
 * display name and a NameEntry.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import jp.co.velmetia.android.common.model.NameEntry;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class LegacyPersonReader implements GroupInfoProvider {

    private ContentResolverWrapper wrapper;
    
    /**
     * Public and read by index: 0 is the id, 1 the display name and 2 the phonetic name.
     */
    public static final String[] projection = new String[] {
        Contacts.People._ID,
        Contacts.People.DISPLAY_NAME,
        Contacts.People.PHONETIC_NAME,
    };
    
    public LegacyPersonReader(ContentResolver resolver) {
        this.wrapper = new ContentResolverWrapper(resolver);
    }
    
    public static Uri getContentUri() {
        return Contacts.People.CONTENT_URI;
    }
    
    @Override
    public final Cursor queryGroupCursor() {
        // Unlike ContactPersonReader, this lists every person with no phone-number filter and
        // sorts by NAME.
        return wrapper.query(Contacts.People.CONTENT_URI, projection, null, null, Contacts.People.NAME);
    }
    
    @Override
    public final String getGroupTitle(long personId) {
        Uri personUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, personId);
        Cursor cur = wrapper.query(personUri, projection, null, null, null);
        String name = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                name = cur.getString(1);
            }
            cur.close();
        }
        return name;
    }

    @Override
    public final NameEntry getGroupSummary(Uri personUri) {
        Cursor cur = wrapper.query(personUri, projection, null, null, null);
        NameEntry entry = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                entry = new NameEntry();
                entry.id = cur.getString(0);
                entry.displayName = cur.getString(1);
                // The phonetic name comes straight from the People row, so it is null when that
                // column is null rather than an empty string.
                entry.phoneticName = cur.getString(2);
            }        
            cur.close();
        }
        return entry;
    }
}
