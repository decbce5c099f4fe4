/*
 * Reads a person's email addresses through the older Contacts.ContactMethods API and returns them
 * as HistoryRecords, using the same field layout as ContactEmailReader so either one can serve
 * GroupUriQuery.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import java.util.ArrayList;

import jp.co.velmetia.android.common.model.HistoryRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class ContactMethodReader implements GroupUriQuery {
    
    private ContentResolverWrapper wrapper;
    
    private static final String[] projection = new String[] {
        Contacts.ContactMethods._ID,
        Contacts.ContactMethods.TYPE,
        Contacts.ContactMethods.DATA,
        Contacts.ContactMethods.LABEL,
    };
    
    public ContactMethodReader(ContentResolver resolver) {
        this.wrapper = new ContentResolverWrapper(resolver);
    }
    
    @Override
    public final ArrayList listGroupsByUri(Uri personUri) {
        // The given URI must already point at one person, for example People.CONTENT_URI plus an
        // id; the contact methods directory is appended to it.
        Uri personMethodUri = Uri.withAppendedPath(personUri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);

        // Keeps only rows whose KIND equals KIND_EMAIL, passed as a string argument, and orders
        // the results by the person's name.
        Cursor cur = wrapper.query(
            personMethodUri,
            projection,
            Contacts.ContactMethods.KIND + "=?",
            new String[] { Integer.toString(Contacts.KIND_EMAIL) }, 
            Contacts.People.NAME
        );
        // Null when the wrapper returns no cursor; otherwise a list, possibly empty, filled by
        // column index in projection order.
        ArrayList uriArray = null;
        if (cur != null) {
            uriArray = new ArrayList();
            while (cur.moveToNext()) {
                HistoryRecord rec = new HistoryRecord();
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
