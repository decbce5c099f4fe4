package jp.co.velmetia.android.common.contacts;

import android.database.Cursor;
import android.net.Uri;

import jp.co.velmetia.android.common.model.NotificationRecord;

/**
 * グループの情報を保持する場所として機能する。
 *
 */
public interface GroupRepository {
	/**
	 * すべてのグループを返す。
	 *
	 * @return すべてのグループを指す {@code Cursor} 。
	 */
	Cursor queryGroups();

	/**
	 * 指定した ID を持つグループの名前を返す。 指定した ID のグループが存在しなければ {@code null} を返す。
	 *
	 * @param groupId ID を指定する。
	 *
	 * @return 指定した ID のグループが存在していたら、その名前を返す。 存在していなかったら {@code null} 。
	 */
	String getGroupName(long groupId);

	/**
	 * 指定した URI からその URI を持つグループの情報を返す。
	 *
	 * @param uri URI を指定する
	 *
	 * @return 取得できた情報。取得できなかったら {@code null}
	 */
	NotificationRecord getGroupInfo(Uri uri);

	/**
	 * 指定した URI を持つグループの名前を返す。
	 *
	 * @param uri URI を指定する
	 *
	 * @return 取得できた情報。取得できなかったら {@code null}
	 */
	String getGroupNameByUri(Uri uri);
	
	/**
	 * 指定したグループの名前を連結した文字列を返す。
	 *
	 * @param groupIds グループ ID が入った配列。
	 * @return グループの名前を連結した文字列。
	 */
	public String joinGroupNames(long[] groupIds);	
	
	/**
	 * 指定した名前を持つグループを作成します。
	 * 
	 * @param name 作成するグループの名前
	 * @param accountIndex 対応するアカウントのインデックス。
	 * 		1. 0未満の数値を渡す: 設定から得たアカウントを使う
	 * 		1. 0以上の数値を渡す: Google アカウントの一覧の、指定したインデックスのアカウントを使う
	 * 
	 * @return 作成したグループのURI
	 */
	public Uri createGroup(String name, int accountIndex);
	
	/**
	 * 指定した ID を持つグループを削除します。
	 *
	 * @param groupId ID を指定する。
	 */
	int deleteGroup(String groupId);

}
