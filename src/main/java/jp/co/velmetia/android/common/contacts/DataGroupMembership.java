/*
 * Implements the group-membership operations on the ContactsContract Data table, where each
 * membership is a Data row of the GroupMembership MIME type with the group id in DATA1. It reuses
 * the wrapper set up by LegacyGroupMembership's constructors and overrides each of its operations.
 * findGroupIds chains lookupContactId and getMemberIds to go from a lookup key to group ids.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import jp.co.velmetia.android.common.model.TimeRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

/**
 * Within the Android Contacts Data table,
 * GroupMembership is one of the available MIMETypes.
 *
 */
public final class DataGroupMembership extends LegacyGroupMembership {
    
    /**
     * Index 0 is the Data row id, 1 the group id (DATA1), 2 the contact id and 3 the lookup key;
     * getMemberIds and listMembers read by these positions.
     */
    private static final String[] projection2 = new String[] {
        ContactsContract.Data._ID,
        ContactsContract.Data.DATA1,
        ContactsContract.Data.CONTACT_ID,
        ContactsContract.Data.LOOKUP_KEY,
    };

    public DataGroupMembership(ContentResolver resolver) {
        super(resolver);
    }
    
    public DataGroupMembership(ContentResolverWrapper wrapper) {
        super(wrapper);
    }
    
    @Override
    public final Cursor queryMembers(long groupId) {

        // Uses the same filter as listMembers, but the cursor is returned open and the caller must
        // close it.
        return wrapper.query(
                ContactsContract.Data.CONTENT_URI,
                projection2,
                ContactsContract.Data.DATA1 + " = ? and " + ContactsContract.Data.MIMETYPE + "=?",
                new String[] { Long.toString(groupId), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE },
                null
        );
    }
    
    @Override
    public final boolean isMember(long groupId, long personId) {
        Cursor cur = wrapper.query(
                ContactsContract.Data.CONTENT_URI,
                projection2,
                ContactsContract.Data.DATA1 + "=? and " +
                ContactsContract.Data.CONTACT_ID + "=? and " +
                ContactsContract.Data.MIMETYPE + "=?",
                new String[] {
                    Long.toString(groupId),
                    Long.toString(personId),
                    ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
                },
                null
        );
        boolean ret = false;
        if (cur != null) {
            // Any matching row counts, so duplicate membership rows still give true; a null cursor
            // gives false.
            ret = cur.getCount() > 0;
            cur.close();
        }
        return ret;
    }

    @Override
    public final long[] findGroupIds(String lookupkey) {
        // When no Data row has this lookup key, lookupContactId returns 0 and the memberships of
        // contact id 0 are queried.
        long lookupid = this.lookupContactId(lookupkey);
        return getMemberIds(lookupid);
    }
    
    public final long lookupContactId(String lookupkey) {
        Cursor cur = wrapper.query(
                ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.CONTACT_ID },
                ContactsContract.Data.LOOKUP_KEY + " = ?",
                new String[] { lookupkey },
                null
        );
        // Returns 0 when the cursor is null or empty; when several rows match, the contact id of
        // the first is used.
        long val = 0;
        if (cur != null) {
            if (cur.moveToFirst()) {
                val = cur.getLong(0);
            }
            cur.close();
        }
        return val;
    }

    @Override
    public final Uri addMember(long groupId, long personId) {
        ContentValues values = new ContentValues();
        // personId is written into RAW_CONTACT_ID, so here it must be a raw contact id.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, personId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.DATA1, groupId);

        return wrapper.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    @Override
    public final long[] getMemberIds(long personId) {
        long[] ret = null;
        // Reads the contact's data directory, so membership rows from all of its raw contacts are
        // included.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId);
        Uri dataUri = contactUri.buildUpon().appendPath(ContactsContract.Contacts.Data.CONTENT_DIRECTORY).build();
        Cursor cur = wrapper.query(dataUri, projection2, ContactsContract.Data.MIMETYPE + "=?",
                new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE }, null);
        
        if (cur != null) {
            // The array is sized to the row count and is null only when the query gives no cursor.
            ret = new long[cur.getCount()];
            while (cur.moveToNext()) {
                // getPosition runs from 0 to count-1 as moveToNext advances, so each slot gets one
                // group id from column 1 (DATA1).
                ret[cur.getPosition()] = cur.getLong(1);
            }
            cur.close();
        }
        return ret;
    }
    
    @Override
    public final int deleteMembership(long membershipId) {
        
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, membershipId);
        int rowCount = wrapper.delete(uri, null, null);
        // Observers of the row's URI are notified after the delete, even when no row was removed.
        wrapper.getResolver().notifyChange(uri, null);
        return rowCount;
    }
    
    @Override
    public final ArrayList listMembers(long groupId) {
        ArrayList list = null;
        Cursor cur = wrapper.query(
                ContactsContract.Data.CONTENT_URI,
                projection2,
                ContactsContract.Data.DATA1 + " = ? and " + ContactsContract.Data.MIMETYPE + "=?",
                new String[] { Long.toString(groupId), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE },
                null
        );
        if (cur != null) {
            list = new ArrayList();
            while (cur.moveToNext()) {
                TimeRecord rec = new TimeRecord();
                // Fields are filled by position: the Data row id goes into startTime, the group id
                // into endTime and the contact id into duration.
                rec.startTime = cur.getLong(0);
                rec.endTime = cur.getLong(1);
                rec.duration = cur.getLong(2);
                rec.note = cur.getString(3); // ContactsContract.Data.LOOKUP_KEY
                list.add(rec);
            }
            cur.close();
        }
        return list;
    }
}
