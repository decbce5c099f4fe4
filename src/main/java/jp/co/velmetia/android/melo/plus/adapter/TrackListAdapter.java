/*
 * Shows AppItem rows in the result_tracklist layout, reusing rows through a MenuViewHolder kept on
 * each view's tag. Each bind sets the indicator pair from the item's state, sets detailView's
 * width from the item's position, fills the icon and texts, and attaches fresh click listeners
 * tied to this adapter and, for two of them, the current item.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.entity.AppItem;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;

public final class TrackListAdapter extends ArrayAdapter<AppItem> {

    /** コンテキスト */
    Context context;
    /** 位置1つ分の幅 */
    private final int rowWidthUnit = 50;
    /** レイアウトID */
    private int layoutId;
    /** アクションリスナ */
    ActionListener listener;
    /** インフレータ */
    private LayoutInflater inflater;

    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     * @param layoutId
     *            レイアウトID
     * @param items
     *            項目
     */
    public TrackListAdapter(final Context context, final int layoutId,
                                 final List<AppItem> items) {
        super(context, R.layout.result_tracklist, items);
        this.layoutId = R.layout.result_tracklist;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Stored in a package-private field, within reach of the listener classes in this package,
     * which receive this adapter.
     */
    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * 1つのリストアイテムが生成される毎にコール <br>
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        AppItem item = super.getItem(position);

        MenuViewHolder holder;
        // Views are looked up only when a row is first inflated; a recycled row gets them from its
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new MenuViewHolder();

            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.contact_title_f);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.contact_title_l);
            holder.detailView = (TextView) convertView
                    .findViewById(R.id.contact_name);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.contact_image);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.contact_number);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.contact_type);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.contact_privacy);
            holder.actionButton = (Button) convertView
                    .findViewById(R.id.contact_protect_btn);

            convertView.setTag(holder);
            // The tinted background is set once per inflated row, since a recycled view keeps it.
            convertView.setBackgroundDrawable(AlbumArt
                    .getDefaultTintedDrawable(this.context));
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        // State 1 shows selected_tab_indicator and hides tab_indicator, any other state the
        // reverse; both are set every time because the row may be recycled from an item in the
        // other state.
        if (item.getState() == 1) {
            // インジケータのアクティブ/非アクティブ切替
            convertView.findViewById(R.id.tab_indicator).setVisibility(
                    android.view.View.GONE);
            convertView.findViewById(R.id.selected_tab_indicator)
                    .setVisibility(android.view.View.VISIBLE);
        } else {
            // インジケータのアクティブ/非アクティブ切替
            convertView.findViewById(R.id.tab_indicator).setVisibility(
                    android.view.View.VISIBLE);
            convertView.findViewById(R.id.selected_tab_indicator)
                    .setVisibility(android.view.View.GONE);
        }

        // The width grows 50 per position step: getPosition 3 gives setWidth(150), and position 0
        // gives a zero width.
        int startCol = item.getPosition() * rowWidthUnit;

        holder.detailView.setWidth(startCol);

        holder.iconView.setImageDrawable(item.getIcon());
        holder.timeView.setText(item.getTitle());
        holder.sizeView.setText(item.getPackageName());
        holder.dateView.setText(item.getClassName());
        holder.actionButton.setText(item.getDetail());

        // New listeners are made on every bind, so a recycled row's buttons act on the item now
        // shown, not the one before.
        holder.titleView.setOnClickListener(new ItemButtonListener(this, item));
        holder.subtitleView.setOnClickListener(new AccessButtonListener(this));
        holder.actionButton.setOnClickListener(new ItemButtonTapListener(this,
                        item));

        return convertView;
    }
}
