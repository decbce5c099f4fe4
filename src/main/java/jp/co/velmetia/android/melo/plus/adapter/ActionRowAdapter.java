/*
 * Renders RingtoneItem rows with a title, a subtitle, an album line and an action button, and
 * routes button presses to the ActionCallback given to setListener. getView reuses recycled rows
 * through an ItemHolder kept in the view tag, so every field that varies by item is set again on
 * each bind. Each bind attaches a new ActionClickListener that holds this adapter and that row's
 * item, and that listener reads the callback only when clicked.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.view.RingtoneItem;

public final class ActionRowAdapter extends ArrayAdapter {
    private static final int titleColor = Color.parseColor("#FF425763");
    private static final int subtitleColor = Color.parseColor("#A9A9A9");
    /**
     * Package-visible so ActionClickListener can read it; while null, button presses are ignored.
     */
    ActionCallback listener;
    private LayoutInflater inflater;

    public ActionRowAdapter(Context context, int layoutId) {
        super(context, 2130903116);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setListener(ActionCallback l) {
        this.listener = l;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Child views are looked up only for newly inflated rows; recycled rows carry their holder
        // in the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(2130903116, null);
            convertView.setBackgroundDrawable(
                    AlbumArt.getTintedDrawable(getContext(), 2130837524));
            holder = new ItemHolder((byte) 0);
            holder.titleView = (TextView) convertView.findViewById(2131493090);
            holder.titleView.setBackgroundDrawable(
                    AlbumArt.getTintedDrawable(getContext(), 2130837525));
            holder.subtitleView = (TextView) convertView.findViewById(2131492894);
            holder.durationView = (TextView) convertView.findViewById(2131492895);
            holder.actionButton = (Button) convertView.findViewById(2131493091);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        RingtoneItem item = (RingtoneItem) super.getItem(position);
        String title = item.getTitle();
        holder.titleView.setText(title);
        // A null title hides the view with GONE so the row collapses instead of leaving an empty
        // line; the album line below follows the same rule.
        if (title != null) {
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        holder.subtitleView.setText(item.getArtist());
        String duration = item.getAlbum();
        holder.durationView.setText(duration);
        if (duration != null) {
            holder.durationView.setVisibility(View.VISIBLE);
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        // Items whose isEnabled is false get the grey colour on both text lines, the others get
        // the title colour; both branches set colours so a recycled row never keeps the previous
        // item's.
        if (!item.isEnabled()) {
            holder.actionButton.setEnabled(true);
            holder.titleView.setTextColor(subtitleColor);
            holder.subtitleView.setTextColor(subtitleColor);
        } else {
            holder.actionButton.setEnabled(true);
            holder.titleView.setTextColor(titleColor);
            holder.subtitleView.setTextColor(titleColor);
        }

        // The button label follows the selection state, and both branches set one so a recycled
        // button never shows the previous item's text.
        if (!item.isSelected()) {
            holder.actionButton.setText(getContext().getString(2131165870));
        } else {
            holder.actionButton.setEnabled(true);
            holder.actionButton.setText(2131165706);
        }

        // A new listener is attached on every bind because a recycled button would otherwise
        // report the item it was first bound to.
        holder.actionButton.setOnClickListener(new ActionClickListener(this, item));
        convertView.findViewById(2131492901).invalidate();
        return convertView;
    }
}
