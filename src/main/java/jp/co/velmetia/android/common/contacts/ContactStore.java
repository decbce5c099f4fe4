/*
 * Reads phone entries from the contacts provider into ScheduleRecord lists, one record per phone
 * row, returning null when a query yields no cursor. The lookup by name joins phone-lookup rows
 * with the contacts table on _id to attach each contact's lookup key, then overwrites the time
 * field through DataGroupMembership; the lookup by URI reads the phone data rows of a single
 * contact.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;

import jp.co.velmetia.android.common.util.CursorJoiner;
import jp.co.velmetia.android.common.util.JoinType;
import jp.co.velmetia.android.common.model.ScheduleRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class ContactStore implements GroupListProvider {
  private static final String[] PROJECTION = new String[] {
    Data._ID,
    Phone.TYPE,
    Phone.NUMBER,
    Data.CONTACT_ID,
    Phone.LABEL,
    Data.LOOKUP_KEY
  };
  
  private ContentResolverWrapper resolverStore;
  
  public ContactStore(ContentResolver resolver) {
    resolverStore = new ContentResolverWrapper(resolver);
  }
  
  /**
   * Reads columns 0 to 4 by position: id, type into dayOfWeek, number into label, contact or row
   * id into time, label into uri.
   */
  private static ScheduleRecord readContact(Cursor cursor) {
    ScheduleRecord r = new ScheduleRecord();
    r.id = cursor.getLong(0);
    r.dayOfWeek = cursor.getInt(1);
    r.label = cursor.getString(2);
    r.time = cursor.getLong(3);
    r.uri = cursor.getString(4);
    return r;
  }
  
  @Override
  public final ArrayList listGroupsByName(String groupName) {
    ArrayList<ScheduleRecord> contacts = null;
    
    // The name is URI-encoded before being appended, so spaces or slashes stay inside one path
    // segment.
    Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(groupName));
    Cursor contactsCursor = resolverStore.query(uri, new String[] {
      PhoneLookup._ID, PhoneLookup.TYPE, PhoneLookup.NUMBER, PhoneLookup._ID, PhoneLookup.LABEL
    }, null, null, PhoneLookup._ID);
    
    // Both cursors are ordered by _id, the column the joiner matches on.
    Cursor cursor = resolverStore.query(Contacts.CONTENT_URI, new String[] {
      Contacts._ID, Contacts.LOOKUP_KEY
    }, null, null, Contacts._ID);
    if (contactsCursor != null && cursor != null) {
      contacts = new ArrayList<ScheduleRecord>();
      CursorJoiner joiner = new CursorJoiner(contactsCursor, new String[] {
      		Contacts._ID
      	}, cursor, new String[] { Contacts._ID });
      DataGroupMembership membership = new DataGroupMembership(resolverStore);
      for (JoinType type : joiner) {
        // Only rows found in both cursors are kept; column 1 of the contacts cursor is then read
        // as the matched contact's lookup key.
        if (type == JoinType.BOTH) {
          ScheduleRecord r = readContact(contactsCursor);
          r.key = cursor.getString(1);
          r.time = membership.lookupContactId(r.key);
          contacts.add(r);
        }
      }
    }
    
    // Each cursor is closed on its own, so one is still released when the other query returned
    // null.
    if (contactsCursor != null) {
      contactsCursor.close();
    }
    if (cursor != null) {
      cursor.close();
    }
    
    return contacts;
  }
  
  @Override
  public final ArrayList listGroupsByUri(Uri uri) {
    ArrayList<ScheduleRecord> contacts = null;
    
    long id = ContentUris.parseId(uri);
    
    // An id of 42 gives Contacts.CONTENT_URI/42/data, which the query then restricts to phone
    // MIME-type rows; LOOKUP_KEY in column 5 is not read by readContact.
    Uri dataUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id).buildUpon()
      .appendPath(Contacts.Data.CONTENT_DIRECTORY).build();
    Cursor cursor = resolverStore.query(dataUri, PROJECTION, Data.MIMETYPE + " = ? ",
      new String[] { Phone.CONTENT_ITEM_TYPE }, null);
    if (cursor != null) {
      contacts = new ArrayList<ScheduleRecord>();
      while (cursor.moveToNext()) {
        ScheduleRecord r = readContact(cursor);
        contacts.add(r);
      }
      cursor.close();
    }
    
    return contacts;
  }
}
