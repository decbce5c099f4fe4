package jp.co.velmetia.android.common.contacts;

import android.net.Uri;

import java.util.ArrayList;

/**
 * 
 * Uriを指定してグループの
 * 情報を取得できる機能を表すインターフェース
 *
 */
public interface GroupUriQuery {
	/**
	 * 指定したURIに対応するグループの一覧を取得する。
	 */
	public ArrayList listGroupsByUri(Uri uri);
}
