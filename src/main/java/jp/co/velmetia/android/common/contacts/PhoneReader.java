/*
 * Reads phone numbers through the older Contacts.Phones API, either for one person's URI or by
 * filtering on a number, and turns each row into a ScheduleRecord through readPhone.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import java.util.ArrayList;

import jp.co.velmetia.android.common.model.ScheduleRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class PhoneReader implements GroupListProvider {
    
    private ContentResolverWrapper wrapper;
    
    private static final String[] projection = new String[] {
        Contacts.Phones._ID,
        Contacts.Phones.TYPE,
        Contacts.Phones.NUMBER,
        Contacts.Phones.PERSON_ID,
        Contacts.Phones.LABEL,
    };

    public PhoneReader(ContentResolver resolver) {
        this.wrapper = new ContentResolverWrapper(resolver);
    }
    
    /**
     * Maps by position: the row id goes to id, the phone type to dayOfWeek, the number to label,
     * the person id to time and the label to uri.
     */
    private static ScheduleRecord readPhone(Cursor cur) {
        ScheduleRecord rec = new ScheduleRecord();
        rec.id = cur.getLong(0);
        rec.dayOfWeek = cur.getInt(1);
        rec.label = cur.getString(2);
        rec.time = cur.getLong(3);
        rec.uri = cur.getString(4);
        return rec;
    }

    @Override
    public final ArrayList listGroupsByUri(Uri personUri) {
        // The phones directory is appended to the person URI, and all of that person's phones come
        // back in the provider's default order.
        Uri personPhoneUri = Uri.withAppendedPath(personUri, Contacts.People.Phones.CONTENT_DIRECTORY);
        Cursor cur = wrapper.query(
                personPhoneUri,
                projection,
                null,
                null, 
                null
        );
        ArrayList ret = null;
        if (cur != null) {
            ret = new ArrayList();
            while (cur.moveToNext()) {
                ret.add(readPhone(cur));
            }
            cur.close();
        }
        return ret;
    }

    @Override
    public final ArrayList listGroupsByName(String phone) {
        // The number is appended as a path segment of CONTENT_FILTER_URL, with no selection or
        // sort order.
        Uri uri = Contacts.Phones.CONTENT_FILTER_URL.buildUpon().appendPath(phone).build();
        Cursor cur = wrapper.query(uri, projection, null, null, null);
        ArrayList ret = null;
        if (cur != null) {
            // Unlike listGroupsByUri, an empty match gives null rather than an empty list, so null
            // here means either no cursor or no matching phone.
            if (cur.getCount() > 0) {
                ret = new ArrayList();
                while (cur.moveToNext()) {
                    ret.add(readPhone(cur));
                }
            }
            cur.close();
        }
        return ret;
    }
}
