/*
 * Click handler that shows a list dialog for choosing the song list's mode. It fills the
 * activity's menu items on first use, shows them through a two-line adapter in a ListView inside
 * an AlertDialog, and gives the built dialog to ModeSelectItemClickListener, which applies the
 * choice and closes it.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.TwoLineArrayAdapter;

final class ModeSelectClickListener implements View.OnClickListener {
    final SongListActivity activity;

    ModeSelectClickListener(final SongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Menu items are built only once and kept on the activity, so later clicks reuse the same
        // list.
        if (activity.menuItems.size() <= 0) {
            activity.buildMenuItems();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final TwoLineArrayAdapter adapter = new TwoLineArrayAdapter(activity,
                activity.menuItems, R.layout.select_dialog_item2);
        final ListView listView = new ListView(activity);
        // Color.alpha(WHITE) is 255, and 255 used as a colour int has a zero alpha byte, so this
        // background is fully transparent.
        listView.setBackgroundColor(Color.alpha(Color.WHITE));
        listView.setAdapter(adapter);

        final AlertDialog dialog = builder.setIcon(2130837611)
                .setTitle(activity.getString(R.string.modeselect))
                .setView(listView).create();
        // The item listener needs the created dialog so it can dismiss it, which is why create()
        // runs first and show() comes last.
        listView.setOnItemClickListener(new ModeSelectItemClickListener(this, dialog));
        dialog.show();
    }
}
