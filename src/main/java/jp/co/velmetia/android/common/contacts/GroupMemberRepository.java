/*
 * Declares how group membership is read and changed: membership checks, member cursors and lists
 * by group id, adding and deleting memberships, and id lookups by person or group name.
 */
package jp.co.velmetia.android.common.contacts;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public interface GroupMemberRepository {
	boolean isMember(long groupId, long personId);

	Cursor queryMembers(long groupId);

	public long[] getMemberIds(long personId);

	/**
	 * 指定されたIDを持つグループの、メンバーの一覧を取得する
	 *
	 */
	public ArrayList listMembers(long groupId);

	/**
	 * 指定されたIDを持つメンバー登録を削除し、削除した件数を返す
	 *
	 */
	public int deleteMembership(long membershipId);


	/**
	 * 指定されたグループに、指定された個人を追加する
	 *
	 */
	public Uri addMember(long groupId, long personId);


	long[] findGroupIds(String groupName);
}
