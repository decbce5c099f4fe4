/*
 * Extends BaseContactStore for platforms with ContactsContract, where a contact or group may be
 * stored under either the old Contacts URI or the ContactsContract URI. Group lookups, existence
 * checks and deletes take the numeric id from the given URI, rebuild it under both authorities and
 * match either string, so a group saved in one form is found through the other. Range queries test
 * two LIKE prefixes instead of one, while non-group URIs still need an exact match. The inherited
 * save calls the findByContactUri defined here, so it updates a group's existing row even when the
 * URI form differs.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;

import java.util.ArrayList;

import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.provider.Ringtone;

/**
 * 着メロDBで連絡先ごとの着信音設定を操作する。(API Level 5 以降)<br/>
 * <br/>
 * 旧 Contacts API と ContactsContract の両方のURIを扱う。
 *
 */
public final class GroupContactStore extends BaseContactStore {

    public GroupContactStore(final ContentResolver resolver) {
        super(resolver);
    }
    
    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#queryAll()
     */
    @Override
    public final Cursor queryAll() {
        final String contentGroup = Contacts.Groups.CONTENT_URI + "%";
        final String contactGroup = ContactsContract.Groups.CONTENT_URI + "%";
        return helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "_id != 0 and (contact_uri like ? or contact_uri like ?) ",
                new String[] { contentGroup, contactGroup }, null);
    }
    
    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#findByContactUri(String)
     */
    @Override
    public final SongInfo findByContactUri(final String contactUri) {
        SongInfo entry = null;
        final Cursor cursor;
        if (contactUri.startsWith(Contacts.Groups.CONTENT_URI.toString())
                || contactUri.startsWith(ContactsContract.Groups.CONTENT_URI.toString())) {
            final long groupId = ContentUris.parseId(Uri.parse(contactUri));
            final String rawGroupUri = ContentUris.withAppendedId(Contacts.Groups.CONTENT_URI, groupId).toString();
            final String compatGroupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,
                    groupId).toString();
            cursor = helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "contact_uri in(?, ?) ",
                    new String[] {
                            rawGroupUri, compatGroupUri
                    },
                    null);
        } else {
            // Any other URI, including a contact URI, must match the stored string exactly.
            cursor = helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "contact_uri=?",
                    new String[] {
                        contactUri
                    }, null);
        }
        // Only the first row is converted; if both forms of one group are stored, which one comes
        // back depends on the provider's row order.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entry = toEntry(cursor);
            }
            cursor.close();
        }
        return entry;
    }
    
    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#containsUri(Uri)
     */
    @Override
    public final boolean containsUri(final Uri uri) {
        final Cursor cursor;
        final String uriString = uri.toString();
        // Uses the same two-form group matching as findByContactUri. A non-group URI must match
        // exactly.
        if (uriString.startsWith(Contacts.Groups.CONTENT_URI.toString())
                || uriString.startsWith(ContactsContract.Groups.CONTENT_URI.toString())) {
            // parseId takes the Uri directly here, since the caller already passes one.
            final long groupId = ContentUris.parseId(uri);
            final String rawGroupUri = ContentUris.withAppendedId(Contacts.Groups.CONTENT_URI, groupId).toString();
            final String compatGroupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,
                    groupId).toString();
            cursor = helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "contact_uri in(?, ?) ",
                    new String[] {
                            rawGroupUri, compatGroupUri
                    },
                    null);
        } else {
            cursor = helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "contact_uri=?",
                    new String[] {
                        uriString
                    }, null);
        }
        boolean result = false;
        if (cursor != null) {
            result = (cursor.getCount() > 0);
            cursor.close();
        }
        return result;
    }
    
    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#countAll()
     */
    @Override
    public final Cursor countAll() {
        // Counterpart of queryAll for contacts: rows whose contact_uri starts with either the old
        // people URI or the ContactsContract contacts URI, returned as a cursor.
        final String contentGroup = Contacts.People.CONTENT_URI + "%";
        final String compatContentGroup = ContactsContract.Contacts.CONTENT_URI + "%";
        return helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "_id != 0 and (contact_uri like ? or contact_uri like ?) ",
                new String[] { contentGroup, compatContentGroup }, null);
    }
    
    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#findByLookupKey(String)
     */
    @Override
    public final SongInfo findByLookupKey(final String lookupKey) {
        SongInfo entry = null;
        // Behaves like the base version: exact lookup_key match, first row only, null when absent.
        final Cursor cursor = helper.query(Ringtone.contentUri, DEFAULT_COLUMNS, "lookup_key=?", new String[] {
            lookupKey
        }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entry = toEntry(cursor);
            }
            cursor.close();
        }
        return entry;
    }
    
    /*
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#deleteByContactUri(String)
     */
    @Override
    public final int deleteByContactUri(final String contactUri) {
        // For a group, this covers rows stored under either URI form for the same id. Returns how
        // many rows were deleted.
        final int count;
        if (contactUri.startsWith(Contacts.Groups.CONTENT_URI.toString())
                || contactUri.startsWith(ContactsContract.Groups.CONTENT_URI.toString())) {
            // Same id extraction as findByContactUri, but where that method converts only the
            // first row, the delete removes every row under either form.
            final long groupId = ContentUris.parseId(Uri.parse(contactUri));
            final String rawGroupUri = ContentUris.withAppendedId(Contacts.Groups.CONTENT_URI, groupId).toString();
            final String compatGroupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,
                    groupId).toString();
            count = helper.delete(Ringtone.contentUri, "contact_uri in(?, ?) ",
                    new String[] {
                            rawGroupUri, compatGroupUri
                    });
        } else {
            count = helper.delete(Ringtone.contentUri, "contact_uri=?",
                    new String[] {
                        contactUri
                    });
        }
        return count;
    }
    
    /**
     * オーディオURIに紐付いているグループURIのリストを取得。<br/>
     * 旧 Contacts API と ContactsContract の両方のグループURIを対象とする。
     * 
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#listByAudioUri(String)
     */
    @Override
    public final ArrayList listByAudioUri(final String audioUri) {
        // Both group prefixes are accepted, and column 1 is returned as stored, so the list can
        // hold a mix of both URI forms.
        final String contentGroup = Contacts.Groups.CONTENT_URI + "%";
        final String compatContentGroup = ContactsContract.Groups.CONTENT_URI + "%";
        final Cursor cursor = helper.query(Ringtone.contentUri, DEFAULT_COLUMNS,
                "audio_uri=? and  (contact_uri like ? or contact_uri like ?) ",
                new String[] {
                        audioUri, contentGroup, compatContentGroup
                },
                null);
        final ArrayList list = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(1));
            }
            cursor.close();
        }
        return list;
    }
    
    /**
     * オーディオURIに紐付いている連絡先の表示名のリストを取得。<br/>
     * lookup key があれば lookup URI で、なければ保存された連絡先URIで表示名を引く。
     * 
     * @see jp.co.velmetia.android.melo.plus.cursor.OffsetStore#listByContactUri(String)
     */
    @Override
    public final ArrayList listByContactUri(final String audioUri) {
        final String contentGroup = Contacts.People.CONTENT_URI + "%";
        final String compatContentGroup = ContactsContract.Contacts.CONTENT_URI + "%";
        final Cursor cursor = helper.query(Ringtone.contentUri, DEFAULT_COLUMNS,
                "audio_uri=? and (contact_uri like ? or contact_uri like ?) ",
                new String[] {
                        audioUri, contentGroup, compatContentGroup
                },
                null);
        final ArrayList list = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 4 is read as the lookup key and column 1 as the stored contact URI.
                String lookupKey = cursor.getString(4);
                final String uriString = cursor.getString(1);
                final Uri lookupUri;
                if (lookupKey != null && !"".equals(lookupKey)) {
                    final int separator = uriString.lastIndexOf("/");
                    final long contactId = Long.parseLong(uriString
                            .substring(separator + 1));
                    lookupUri = ContactsContract.Contacts.getLookupUri(contactId,
                            lookupKey);
                } else {
                    // Without a key, the stored URI is queried as it is.
                    lookupUri = Uri.parse(uriString);
                }
                String name = null;
                // One display_name query per row; rows whose query yields no row or a null name
                // are skipped.
                final Cursor c = helper.query(lookupUri,
                        new String[] {
                            "display_name"
                        }, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        name = c.getString(0);
                    }
                    c.close();
                }
                if (name != null) {
                    list.add(name);
                }
            }
            cursor.close();
        }
        return list;
    }

}
