/*
 * Chooses a ringtone setting for a contact from the groups it belongs to, or returns the default
 * one. findRingtoneById and findRingtoneByName get group ids and pass them to pickRingtone.
 * pickRingtone looks up each group's setting and keeps the group whose audio entry has the latest
 * update date. getRingtone reads the first row of the OffsetTable store.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import jp.co.velmetia.android.common.contacts.GroupMembershipFactory;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.cursor.OffsetTable;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;

/**
 * 通話着信音決定ロジック。<br>
 *
 */
public final class RingtoneLogic {

    /** オーディオデータが格納された場所のデータ構造*/
    private OffsetTable ringtoneStore;

    /** 処理を行うコンテキスト*/
    private Context context;

    /**
     * コンストラクタ。<br>
     *
     * @param context 処理を行うコンテキスト
     */
    public RingtoneLogic(Context context) {
        this.context = context;
        ringtoneStore = new OffsetTable(context.getContentResolver());
    }

    /**
     * グループリストで着信音を決定する
     *
     * @param groupIds 選択されたグループ
     * @return 決定された着信
     */
    private SongInfo pickRingtone(long[] groupIds) {
        SongInfo info = null;
        // Both stores are opened again on each call rather than kept as fields.
        OffsetStore contactTable = ContactStoreFactory.create(context.getContentResolver());
        SoundStore soundStore = new SoundStore(context.getContentResolver());

        if (groupIds!=null&&groupIds.length>0) {
            long tmp1 = -1;
            String tmp2 = null;
            for (long id : groupIds) {
                Uri group = ContentUris.withAppendedId(
                        GroupRepositoryFactory.getContentUri(), id);
                AppLog.log(context, "RingtoneLogic", "find group:" + group.toString());
                // Each group is looked up by its content URI string. On a hit, info.artist is used
                // as the audio URI for the SoundStore lookup.
                info = contactTable.findByContactUri(group.toString());
                if (info != null) {
                    AppLog.log(context, "RingtoneLogic", "find ringtone:" + info.artist);
                    AudioEntry entry = soundStore.findByUri(info.artist);
                    // tmp1 starts at -1 and the comparison is strict, so on a tie the earlier
                    // group wins. With update dates 3, 7, 7 the second group is chosen.
                    if (tmp1 < entry.updateDate) {
                        tmp1 = entry.updateDate;
                        tmp2 = group.toString();
                    }
                }
            }
            // The winning group is looked up again because info now holds the last group's result.
            // With no winner, info stays as that last result. Null or empty ids give null.
            if (tmp2 != null) {
                info = contactTable.findByContactUri(tmp2);
            }
        }
        return info;
    }

    /**
     * default 着信
     *
     * @return default 着信
     */
    public SongInfo getRingtone() {
        SongInfo info = ringtoneStore.findFirst();
        return info;
    }

    /**
     * IDで着信音を検索。<br>
     *
     * @param id ID
     * @return 着信音
     */
    public SongInfo findRingtoneById(long id) {
        long[] groupId = GroupMembershipFactory.create(context.getContentResolver()).getMemberIds(id);
        return pickRingtone(groupId);
    }

    /**
     * 氏名で着信音を検索。<br>
     *
     * @param name 名前
     * @return 着信音
     */
    public SongInfo findRingtoneByName(String name) {
        long[] groupId = GroupMembershipFactory.create(context.getContentResolver()).findGroupIds(name);
        // A null id array returns null at once. findRingtoneById passes its array straight to
        // pickRingtone, which also returns null for null.
        return (groupId == null ? null : pickRingtone(groupId));
    }
}
