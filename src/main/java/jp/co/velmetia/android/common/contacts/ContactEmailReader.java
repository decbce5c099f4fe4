/*
 * Reads one contact's email rows from the ContactsContract data directory and turns each into a
 * HistoryRecord for callers using the GroupUriQuery interface. listGroupsByUri takes the contact
 * id from the given URI, queries through its ContentResolverWrapper with a filter on the email
 * MIME type, and copies the projected columns by position.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import jp.co.velmetia.android.common.model.HistoryRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class ContactEmailReader implements GroupUriQuery {
    
    private ContentResolverWrapper wrapper;
    
    /**
     * Column order matters because listGroupsByUri reads by index: 0 is the row id, 1 the email
     * type (DATA2), 2 the address (DATA1) and 3 the label (DATA3).
     */
    private static final String[] projection = new String[] {
        ContactsContract.Data._ID,
        ContactsContract.Data.DATA2,
        ContactsContract.Data.DATA1,
        ContactsContract.Data.DATA3,
    };
    
    public ContactEmailReader(ContentResolver resolver) {
        this.wrapper = new ContentResolverWrapper(resolver);
    }
    
    /**
     * @param lookupUri content://com.android.contacts/contacts/1
     * @return the contact's email entries, or null if the query failed
     */
    @Override
    public final ArrayList listGroupsByUri(Uri lookupUri) {
        long lookupId = ContentUris.parseId(lookupUri);
        Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, lookupId);
        Uri entryUri = personUri.buildUpon().appendPath(ContactsContract.Contacts.Data.CONTENT_DIRECTORY).build();

        Cursor cur = wrapper.query(
                entryUri,
                projection,
                ContactsContract.Data.MIMETYPE + " = ? ",
                new String[] {
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                }, 
                null
                );
        // Stays null when the wrapper returns no cursor, which lets callers tell a failed query
        // from a contact with no emails (an empty list).
        ArrayList uriArray = null;
        if (cur != null) {
            uriArray = new ArrayList();
            while (cur.moveToNext()) {
                HistoryRecord rec = new HistoryRecord();
                // The row id goes into timestamp and the address into uri, because fields are
                // filled by position.
                rec.timestamp = cur.getLong(0);
                rec.type = cur.getInt(1);
                rec.uri = cur.getString(2);
                rec.label = cur.getString(3);
                uriArray.add(rec);
            }
            cur.close();
        }
        return uriArray;
    }
}
