/*
 * Implements GroupMemberRepository on the older Contacts.GroupMembership table, where each row
 * links a group id to a person id. It is also the base of DataGroupMembership, which inherits
 * wrapper and these constructors. Its methods return cursors, booleans, id arrays or TimeRecord
 * lists built from the three projected columns.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import java.util.ArrayList;

import jp.co.velmetia.android.common.model.TimeRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public class LegacyGroupMembership implements GroupMemberRepository {

    /**
     * Protected so DataGroupMembership can query through the same wrapper.
     */
    protected ContentResolverWrapper wrapper;
    
    /**
     * Index 0 is the membership row id, 1 the group id and 2 the person id; getMemberIds and
     * listMembers read by these positions.
     */
    protected static final String[] projection = new String[] {
        Contacts.GroupMembership._ID,
        Contacts.GroupMembership.GROUP_ID,
        Contacts.GroupMembership.PERSON_ID,
    };
    
    public LegacyGroupMembership(ContentResolver resolver) {
        this.wrapper = new ContentResolverWrapper(resolver);
    }
    
    public LegacyGroupMembership(ContentResolverWrapper wrapper) {
        this.wrapper = wrapper;
    }
    
    @Override
    public Cursor queryMembers(long groupId) {
        // The selection names the groups table's _id column directly; the cursor is returned open
        // for the caller to close.
        return wrapper.query(
                Contacts.GroupMembership.CONTENT_URI,
                projection,
                " groups._id = ? ",
                new String[] { Long.toString(groupId) },
                null
        );
    }
    
    @Override
    public boolean isMember(long groupId, long personId) {
        Cursor cur = wrapper.query(
                Contacts.GroupMembership.CONTENT_URI,
                projection,
                " groups._id = ? and person = ? ",
                new String[] {
                    Long.toString(groupId),
                    Long.toString(personId),
                },
                null
        );
        boolean ret = false;
        if (cur != null) {
            // True on any matching row; false when the cursor is null or empty.
            ret = cur.getCount() > 0;
            cur.close();
        }
        return ret;
    }
    
    @Override
    public long[] findGroupIds(String contactName) {
        // Always returns null; no lookup by name is done on this table.
        return null;
    }
    
    @Override
    public Uri addMember(long groupId, long personId) {
        ContentValues values = new ContentValues();
        values.put(Contacts.GroupMembership.GROUP_ID, groupId);
        values.put(Contacts.GroupMembership.PERSON_ID, personId);
        return wrapper.insert(Contacts.GroupMembership.CONTENT_URI, values);
    }
    
    @Override
    public long[] getMemberIds(long personId) {
        long[] ret = null;
        // Builds the person's group membership subdirectory under People.CONTENT_URI, so only that
        // person's rows come back.
        Uri uri = ContentUris.appendId(Contacts.People.CONTENT_URI.buildUpon(), personId)
                             .appendPath(Contacts.GroupMembership.CONTENT_DIRECTORY)
                             .build();

        Cursor cur = wrapper.query(uri, projection, null, null, null);
        if (cur != null) {
            // One slot per row, filled by cursor position with the group id; the result is null
            // only when the query gives no cursor.
            ret = new long[cur.getCount()];
            while (cur.moveToNext()) {
                    ret[cur.getPosition()] = cur.getLong(1);
            }
            cur.close();
        }
        return ret;
    }

    @Override
    public int deleteMembership(long membershipId) {
        Uri deleteUri = ContentUris.withAppendedId(Contacts.GroupMembership.CONTENT_URI, membershipId);
        // Returns the wrapper's delete count and, unlike DataGroupMembership.deleteMembership,
        // sends no change notification.
        return wrapper.delete(deleteUri, null, null);
    }

    @Override
    public ArrayList listMembers(long groupId) {
        ArrayList list = null;
        Cursor cur = wrapper.query(
                Contacts.GroupMembership.CONTENT_URI,
                projection,
                " groups._id = ? ",
                new String[] { Long.toString(groupId) },
                null
        );
        if (cur != null) {
            list = new ArrayList();
            while (cur.moveToNext()) {
                TimeRecord rec = new TimeRecord();
                // The row id goes into startTime, the group id into endTime and the person id into
                // duration; note is left unset.
                rec.startTime = cur.getLong(0);
                rec.endTime = cur.getLong(1);
                rec.duration = cur.getLong(2);
                list.add(rec);
            }
            cur.close();
        }
        return list;
    }
}
