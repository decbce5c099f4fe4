/*
 * Applies a mode picked in the mode-select dialog to the song list activity. It maps the item id
 * to a mode, retitles the screen, opens a new cursor for that mode, saves the mode and data URI to
 * preferences, refreshes the adapter and dismisses the dialog. It reaches the activity through the
 * owning ModeSelectClickListener.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.control.CursorFactory;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class ModeSelectItemClickListener implements AdapterView.OnItemClickListener {
    private final ModeSelectClickListener owner;
    private final AlertDialog dialog;

    ModeSelectItemClickListener(final ModeSelectClickListener owner, final AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> list, final View view, final int position, final long id) {
        // The item id picks the mode, not the position; ids 5, 9, 11 and 12 are kept unchanged and
        // every other id falls back to 4, so an id of 7 gives mode 4.
        switch((int)id) {
        case 5:
            owner.activity.mode = 5;
            break;
        case 9:
            owner.activity.mode = 9;
            break;
        case 11:
            owner.activity.mode = 11;
            break;
        case 12:
            owner.activity.mode = 12;
            break;
        default:
            owner.activity.mode = 4;
            break;
        }
        // Only mode 5 gets the song title; every other mode, including the fallback 4, gets the
        // all-albums title.
        if (owner.activity.mode == 5) {
            owner.activity.setTitleAndRefresh(owner.activity.getString(R.string.songTitle));
        } else {
            owner.activity.setTitleAndRefresh(owner.activity.getString(R.string.album_list_all_albums));
        }
        owner.activity.cursor = CursorFactory.createCursor(owner.activity.mode,
                owner.activity.getContentResolver());
        // Both values are saved as strings, so mode 12 is stored as "12", and a null data URI is
        // stored as "null" by String.valueOf.
        AppUtils.putPrefString(owner.activity, "SongList_mMode",
                String.valueOf(owner.activity.mode));
        AppUtils.putPrefString(owner.activity, "SongList_mUri",
                String.valueOf(owner.activity.dataUri));
        owner.activity.updateAdapter();
        // 選択後はダイアログを閉じる
        dialog.dismiss();
    }
}
