/*
 * ArrayAdapter over ListEntry items that fills each row's title and subtitle from its entry and
 * reports the entry's sortOrder as the row id. The layout id given to the constructor is passed to
 * the superclass and also used for inflation, and only one particular layout gets the tinted
 * background.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class TwoLineArrayAdapter extends ArrayAdapter {
    private int layoutResId;
    private LayoutInflater inflater;

    public TwoLineArrayAdapter(Context context, ArrayList items, int layoutId) {
        super(context, layoutId, items);
        this.layoutResId = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final long getItemId(int position) {
        ListEntry item = (ListEntry) this.getItem(position);
        return item.sortOrder;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SongRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            // The background is set once at inflation; with any other layout the layout's own
            // background is kept.
            if (layoutResId == 2130903057) {
                convertView.setBackgroundDrawable(
                        jp.co.velmetia.android.melo.plus.util.AlbumArt.getTintedDrawable(
                                getContext(), 2130837524));
            }
            holder = new SongRowHolder();
            holder.titleView = (TextView) convertView.findViewById(2131492894);
            holder.subtitleView = (TextView) convertView.findViewById(2131492895);
            convertView.setTag(holder);
        } else {
            holder = (SongRowHolder) convertView.getTag();
        }

        ListEntry item = (ListEntry) super.getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        return convertView;
    }
}
