/*
 * Implements the group repository on the older Contacts.Groups provider, which has no accounts.
 * Each method runs one query, insert or delete through the ContentResolverWrapper, and the lookups
 * read only the first row. Names come from NAME, and some lookups format them together with
 * SYSTEM_ID.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import jp.co.velmetia.android.common.model.NotificationRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.common.util.DisplayNameFormatter;

public class ContactsGroupRepository implements GroupRepository {
	/**
	 * AccountGroupRepository also reaches its provider through this wrapper.
	 */
	protected ContentResolverWrapper resolver;
	protected Context context;
	/**
	 * Rows are read by index: 0 is _ID, 1 NAME and 2 SYSTEM_ID.
	 */
	private final String[] columns = new String[] {
		Contacts.Groups._ID, Contacts.Groups.NAME, Contacts.Groups.SYSTEM_ID
	};

	public ContactsGroupRepository(ContentResolver resolver, Context context) {
		this.resolver = new ContentResolverWrapper(resolver);
		this.context = context;
	}

	public ContactsGroupRepository(ContentResolverWrapper resolver, Context context) {
		this.resolver = resolver;
		this.context = context;
	}

	@Override
	public int deleteGroup(final String id) {
		// The id is passed as a bound argument to the _id=? selection; the number of deleted rows
		// is returned.
		return this.resolver.delete(Contacts.Groups.CONTENT_URI, "_id=?", new String[] {
			id
		});
	}

	@Override
	public Cursor queryGroups() {
		// Returns the provider cursor itself, sorted by NAME; the caller must close it.
		return this.resolver.query(Contacts.Groups.CONTENT_URI, this.columns, null, null, Contacts.Groups.NAME);
	}

	@Override
	public Uri createGroup(final String name, final int accountIndex) {
		final ContentValues cv = new ContentValues();
		// accountIndex is not used here; only the name is stored.
		cv.put(Contacts.Groups.NAME, name);
		return this.resolver.insert(Contacts.Groups.CONTENT_URI, cv);
	}

	@Override
	public String getGroupName(final long id) {
		String name = null;
		final Uri uri = ContentUris.withAppendedId(Contacts.Groups.CONTENT_URI, id);
		final Cursor c = this.resolver.query(uri, new String[] {
			Contacts.Groups.NAME
		}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	@Override
	public String getGroupNameByUri(Uri uri) {
		String name = null;
		// Unlike getGroupName, this formats the name from SYSTEM_ID and NAME and queries the given
		// URI as it is.
		final Cursor c = this.resolver.query(uri, this.columns, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = DisplayNameFormatter.format(c.getString(2), c.getString(1));
			}
			c.close();
		}
		return name;
	}

	@Override
	public String joinGroupNames(final long[] groupIds) {
		final String[] groupIdStrings = new String[groupIds.length];
		StringBuilder sb = new StringBuilder();
		sb.append("_id IN(");
		for (int i = 0; i < groupIds.length; i++) {
			if (i != 0) {
				sb.append(",");
			}
			// Adds one placeholder per id and binds the ids as arguments, e.g. {3, 7} gives _id
			// IN(?,?) with arguments 3 and 7.
			sb.append("?");
			groupIdStrings[i] = Long.toString(groupIds[i]);
		}
		sb.append(")");

		StringBuilder builder = new StringBuilder();
		final Cursor c = this.resolver.query(Contacts.Groups.CONTENT_URI, new String[] {
			Contacts.Groups.NAME
		}, sb.toString(), groupIdStrings, null);
		if (c != null) {
			while (c.moveToNext()) {
				// Names are appended in cursor order with nothing between them.
				builder.append(c.getString(0));
			}
			c.close();
		}
		return builder.toString();

	}

	@Override
	public NotificationRecord getGroupInfo(Uri uri) {
		NotificationRecord ret = null;
		final Cursor c = this.resolver.query(uri, this.columns, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				ret = new NotificationRecord();
				// timestamp holds _ID and body holds SYSTEM_ID; sender and uri are left unset
				// here.
				ret.timestamp = c.getLong(0);
				ret.body = c.getString(2);
				String name = c.getString(1);
				ret.title = DisplayNameFormatter.format(ret.body, name);
			}
			c.close();
		}
		return ret;
	}

}
