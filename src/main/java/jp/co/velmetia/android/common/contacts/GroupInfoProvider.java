/*
 * Declares lookups of a group's title by id, a NameEntry summary by URI, and a cursor over the
 * groups.
 */
package jp.co.velmetia.android.common.contacts;

import android.database.Cursor;
import android.net.Uri;

import jp.co.velmetia.android.common.model.NameEntry;

/**
 * 
 * グループの情報を取得できるオブジェクトを表す
 *
 */
public interface GroupInfoProvider {

	public String getGroupTitle(long id);
	/**
	 * 指定されたURIを持つグループの属性を返す
	 */	
	public NameEntry getGroupSummary(Uri uri);
	
	public Cursor queryGroupCursor();

}
