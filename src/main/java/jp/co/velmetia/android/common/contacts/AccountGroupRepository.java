/*
 * Implements the group repository on the ContactsContract.Groups provider, where each group
 * belongs to an account. Single-group lookups build the group URI from an id, read one row with
 * groupProjection and format the name from SYSTEM_ID and TITLE through DisplayNameFormatter.
 * queryGroups hands back a SortedGroupCursor, which calls queryGroupsSorted on every requery. That
 * method labels each non-deleted group with its account's authenticator label, sorts by that label
 * and returns a MatrixCursor. The resolver and context are inherited from ContactsGroupRepository.
 */
package jp.co.velmetia.android.common.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.velmetia.android.common.R;
import jp.co.velmetia.android.common.model.NotificationRecord;
import jp.co.velmetia.android.common.model.PairRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;
import jp.co.velmetia.android.common.util.CursorReader;
import jp.co.velmetia.android.common.util.DisplayNameFormatter;

public final class AccountGroupRepository extends ContactsGroupRepository {
	/**
	 * Rows are read by column index: 0 is _ID, 1 TITLE, 2 SYSTEM_ID, 3 ACCOUNT_NAME and 4
	 * ACCOUNT_TYPE, so reordering this array changes what every getString and getLong call below
	 * returns.
	 */
	private final static String[] groupProjection = new String[] {
		ContactsContract.Groups._ID,
		ContactsContract.Groups.TITLE,
		ContactsContract.Groups.SYSTEM_ID,
		ContactsContract.Groups.ACCOUNT_NAME,
		ContactsContract.Groups.ACCOUNT_TYPE
	};
	/**
	 * The same five columns plus a computed "header" column at index 5, used only for the
	 * MatrixCursor built by queryGroupsSorted.
	 */
	private final static String[] groupProjectionWithHeader = new String[] {
		ContactsContract.Groups._ID,
		ContactsContract.Groups.TITLE,
		ContactsContract.Groups.SYSTEM_ID,
		ContactsContract.Groups.ACCOUNT_NAME,
		ContactsContract.Groups.ACCOUNT_TYPE,
		"header"
	};

	/**
	 * GroupRepositoryFactory uses this as the base group URI above SDK level 4.
	 */
	public static Uri getContentUri() {
		return ContactsContract.Groups.CONTENT_URI;
	}

	public AccountGroupRepository(ContentResolver resolver, Context context) {
		super(resolver, context);
	}

	public AccountGroupRepository(ContentResolverWrapper resolver, Context context) {
		super(resolver, context);
	}

	@Override
	public int deleteGroup(final String id) {
		// The id is encoded and appended as a path segment, so the delete targets that one row;
		// the provider's count of deleted rows is returned.
		Uri uri = Uri.withAppendedPath(ContactsContract.Groups.CONTENT_URI, Uri.encode(id));
		return this.resolver.delete(uri, null, null);
	}

	@Override
	public Cursor queryGroups() {
		final SortedGroupCursor cursor = new SortedGroupCursor(this);
		// requery runs here so the returned cursor already wraps a sorted MatrixCursor; the data
		// access methods of SortedGroupCursor read that inner cursor directly.
		cursor.requery();
		return cursor;
	}

	@Override
	public Uri createGroup(final String name, final int accountIndex) {
		final ContentValues cv = new ContentValues();
		cv.put(ContactsContract.Groups.TITLE, name);
		if (accountIndex < 0) {
			// インデックスが負の場合は、設定から得たアカウントに対してグループを作成する
			PairRecord settings = new SettingsStore(resolver).getSettings();
			// The settings pair is read as key = account name and value = account type.
			cv.put(ContactsContract.Groups.ACCOUNT_NAME, settings.key);
			cv.put(ContactsContract.Groups.ACCOUNT_TYPE, settings.value);
		} else {
			final Account[] accounts = AccountManager.get(this.context)
									.getAccountsByType("com.google");

			// The index must be below accounts.length. If there are no Google accounts, no account
			// columns are set, and the insert goes ahead with only the title and the visibility
			// flag.
			if (accounts != null && accounts.length > 0) {
				// 指定されたインデックスの Google アカウントをセット
				cv.put(ContactsContract.Groups.ACCOUNT_NAME, accounts[accountIndex].name);
				cv.put(ContactsContract.Groups.ACCOUNT_TYPE, accounts[accountIndex].type);
			}
		}
		// GROUP_VISIBLE 1 makes contacts in the new group visible in the provider's user
		// interfaces.
		cv.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
		return this.resolver.insert(ContactsContract.Groups.CONTENT_URI, cv);
	}

	@Override
	public String getGroupName(final long groupId) {
		String name = null;
		final Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
		final Cursor c = this.resolver.query(uri, AccountGroupRepository.groupProjection, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				// Column 2 is SYSTEM_ID and column 1 is TITLE. The result stays null when no row
				// matches or the query returns no cursor.
				name = DisplayNameFormatter.format(c.getString(2), c.getString(1));
			}
			c.close();
		}
		return name;
	}

	@Override
	public String getGroupNameByUri(Uri uri) {
		String name = null;
		// Only the trailing numeric id of the given URI is used, and the lookup is rebuilt against
		// ContactsContract.Groups. parseId throws NumberFormatException when the last segment is
		// not a number.
		long groupId = ContentUris.parseId(uri);
		final Uri uri2 = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
		final Cursor c = this.resolver.query(uri2, AccountGroupRepository.groupProjection, null, null, null);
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
		StringBuilder sb = new StringBuilder();
		// The ids are written straight into the selection, e.g. {3, 7} gives _id IN(3,7).
		sb.append("_id IN(");
		for (int i = 0, c = groupIds.length; i < c; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(groupIds[i]);
		}
		sb.append(")");

		final Cursor c = this.resolver.query(ContactsContract.Groups.CONTENT_URI,
								groupProjection,
								sb.toString(),
								null,
								null);
		// The builder is cleared and reused to collect the result.
		sb.delete(0, sb.length());
		if (c != null) {
			// Names are joined with / in the cursor's order, e.g. Friends/Work. With no cursor or
			// no rows, the result is an empty string.
			for (int i = 0; c.moveToNext(); i++) {
				if (i != 0) {
					sb.append("/");
				}
				sb.append(DisplayNameFormatter.format(c.getString(2), c.getString(1)));
			}
			c.close();
		}
		return sb.toString();
	}

	/**
	 * Rebuilds the whole list for SortedGroupCursor. It reads every group whose deleted flag is 0,
	 * attaches a header label to each row, sorts by that label, and copies the rows into a
	 * MatrixCursor that has the extra header column.
	 */
	public Cursor queryGroupsSorted() {
		final ArrayList<GroupRow> list = new ArrayList<GroupRow>();

		Cursor c = this.resolver.query(ContactsContract.Groups.CONTENT_URI,
								AccountGroupRepository.groupProjection,
								"deleted = ? ",
								new String[] {
									"0"
								},
								null);
		if (c != null) {
			try {
				// Fallback header for groups whose account or authenticator is not found; this
				// header gets no account suffix.
				final String defaultTitle = context.getString(R.string.c);
				while (c.moveToNext()) {
					final String account = c.getString(3);
					String header = null;

					final AccountManager manager = AccountManager.get(this.context);
					// Finds the account whose name equals the group's ACCOUNT_NAME, then the
					// authenticator of that account's type. The labelled break ends both loops
					// after the first authenticator match, even when that authenticator's package
					// cannot be loaded.
					loop: for (Account credential : manager.getAccounts()) {
						// アカウントの認証器が提供するラベルを取得
						if (credential.name.equals(account)) {
							for (AuthenticatorDescription result : manager.getAuthenticatorTypes()) {
								if (result.type.equals(credential.type)) {
									try {
										// The label id belongs to the authenticator's package, so
										// it is resolved through a context for that package rather
										// than this app's context.
										Context packageContext = this.context.createPackageContext(
																result.packageName,
																0);
										header = packageContext.getString(result.labelId);
									} catch (PackageManager.NameNotFoundException ignore) {
										/* パッケージはないのでどうしようもない。 */
									}
									break loop;
								}
							}
						}
					}

					if (header == null) {
						header = defaultTitle;
					} else {
						// For example, a label "Label" and an account name "name" give the header
						// Label(name).
						header += "(" + account + ")";
					}

					// The row is copied out here so the cursor can be closed before sorting.
					list.add(new GroupRow(header, CursorReader.readRow(c)));
				}
			} finally {
				c.close();
			}
		}

		// Collections.sort is stable, so groups with equal headers, such as those of one account,
		// keep the provider's order.
		Collections.sort(list, new TitleComparator());

		MatrixCursor cursor = new MatrixCursor(AccountGroupRepository.groupProjectionWithHeader);
		for (int i = 0; i < list.size(); i++) {
			GroupRow r = list.get(i);

			// Entries 0 to 4 fill the five groupProjection columns, and the header goes into the
			// sixth.
			cursor.addRow(new String[] {
				r.values[0],
				r.values[1],
				r.values[2],
				r.values[3],
				r.values[4],
				r.title
			});
		}
		return cursor;
	}

	/**
	 * Maps one group row onto a NotificationRecord: timestamp holds _ID, body SYSTEM_ID, title the
	 * formatted name, sender ACCOUNT_NAME and uri ACCOUNT_TYPE. Returns null when no row matches.
	 */
	public NotificationRecord getGroupInfoById(final long groupId) {
		NotificationRecord peinfo = null;
		Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
		final Cursor c =
								this.resolver.query(uri, AccountGroupRepository.groupProjection, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				peinfo = new NotificationRecord();
				peinfo.timestamp = c.getLong(0);
				peinfo.body = c.getString(2);
				String name = c.getString(1);
				peinfo.title = DisplayNameFormatter.format(peinfo.body, name);
				peinfo.sender = c.getString(3);
				peinfo.uri = c.getString(4);
			}
			c.close();
		}
		return peinfo;
	}

	@Override
	public NotificationRecord getGroupInfo(Uri uri) {
		NotificationRecord peinfo = null;
		// Uses the same mapping as getGroupInfoById, with the id taken from the end of the given
		// URI.
		long groupId = ContentUris.parseId(uri);
		final Uri uri2 = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
		final Cursor c =
								this.resolver.query(uri2, AccountGroupRepository.groupProjection, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				peinfo = new NotificationRecord();
				peinfo.timestamp = c.getLong(0);
				peinfo.body = c.getString(2);
				String name = c.getString(1);
				peinfo.title = DisplayNameFormatter.format(peinfo.body, name);
				peinfo.sender = c.getString(3);
				peinfo.uri = c.getString(4);
			}
			c.close();
		}
		return peinfo;
	}
}
