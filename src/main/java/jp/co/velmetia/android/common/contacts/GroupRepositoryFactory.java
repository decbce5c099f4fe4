/*
 * Chooses between the Contacts.Groups provider and the ContactsContract.Groups provider by SDK
 * level: level 4 or below gets the older provider, anything newer gets the account-based one. The
 * same split picks both the repository class and the base URI for group URIs.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;

import jp.co.velmetia.android.common.util.DeviceInfo;

/**
 * OS のバージョンに応じたグループの実装と URI を提供する。
 */
public final class GroupRepositoryFactory {
	public static Uri getContentUri() {
		if (DeviceInfo.sdkVersion <= 4) {
			return Contacts.Groups.CONTENT_URI;
		} else {
			return AccountGroupRepository.getContentUri();
		}
	}

	public final static GroupRepository createRepository(final ContentResolver resolver, final Context context) {
		if (DeviceInfo.sdkVersion <= 4) {
			return new ContactsGroupRepository(resolver, context);
		} else {
			return new AccountGroupRepository(resolver, context);
		}
	}

	public static Uri getContentUriById(long id) {
		// Uses the same level-4 split, but reads the level from Build.VERSION.SDK_INT.
		if (Build.VERSION.SDK_INT <= 4) {
			return ContentUris.withAppendedId(Contacts.Groups.CONTENT_URI, id);
		} else {
			return ContentUris.withAppendedId(AccountGroupRepository.getContentUri(), id);
		}
	}
}
