/*
 * Declares group-list lookups by URI and by name, each returning a raw ArrayList.
 */
package jp.co.velmetia.android.common.contacts;

import android.net.Uri;

import java.util.ArrayList;

public interface GroupListProvider {
	/**
	 * 指定したURIに対応するグループの一覧を取得する。
	 */
	public ArrayList listGroupsByUri(Uri uri);
	/**
	 * 指定した名前に対応するグループの一覧を取得する。
	 */
	public ArrayList listGroupsByName(String groupName);
}
