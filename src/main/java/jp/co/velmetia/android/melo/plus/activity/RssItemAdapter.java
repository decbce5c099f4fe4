/*
 * List adapter that turns RSS items into rows for the RSS top activity. Each row shows a dated
 * title and the description: underlined and blue when the item has a link, plain with the event
 * icon hidden when it has none. The item list is held as passed to the constructor, and position
 * is the only index used to look up items.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.common.feed.RssItem;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;

/**
 * {@link RssTopActivity} でお知らせの URL をリストにして表示する Adapter.
 */
public final class RssItemAdapter extends BaseAdapter {
    /** RSSデータ */
    private List<RssItem> items = new ArrayList<RssItem>();
    /** アダプタが所属する {@link Activity} */
    private Context context;
    /** レイアウトのインフレート用 */
    private LayoutInflater inflater;
    private final RssTopActivity activity;

    /**
     * Adapterを構築する。
     * 
     * @param context
     *            Adapter が所属する {@link Activity}
     * @param items
     *            RSS Item のリスト
     */
    public RssItemAdapter(final RssTopActivity activity, final Context context, final List<RssItem> items) {
        this.activity = activity;
        this.context = context;
        // The list is kept as given, not copied, so count and rows follow its current contents; a
        // null list makes getCount throw.
        this.items = items;
        // The inflater comes from the context's system service, so the context must be usable when
        // the adapter is constructed.
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int pos) {
        return this.items.get(pos);
    }

    @Override
    public long getItemId(final int pos) {
        // Every row reports id 0, so click handling has to identify items by position rather than
        // by id.
        return 0;
    }

    @Override
    public View getView(final int position, final View aView,
            final ViewGroup parent) {
        // A fresh row is inflated on every call and aView is not reused, so icon visibility and
        // text colour set for one item never carry over to another.
        View view = inflater.inflate(R.layout.rss_info_row, null);
        // Each row's background is the rss_info_row drawable as tinted by
        // AlbumArt.getTintedDrawable for this context.
        view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context,
                R.drawable.rss_info_row));

        TextView title = (TextView) view.findViewById(R.id.rss_row_text0);
        ImageView icon = (ImageView) view.findViewById(R.id.rss_row_event_icon);
        TextView summary = (TextView) view.findViewById(R.id.rss_row_text);

        RssItem rssItem = this.items.get(position);
        // A null item leaves the row as inflated, with no title or summary set.
        if (rssItem != null) {
            // Month and day are zero-padded to two digits: a getMonth() of 2 and a getDate() of 7
            // give "03/07 " followed by the title.
            title.setText(String
                    .format("%02d/%02d %s", rssItem.getDate().getMonth() + 1,
                            rssItem.getDate().getDate(), rssItem.getTitle()));

            String desc = rssItem.getDescription();
            // リンクがなければイベントアイコンは表示させない。
            if (TextUtils.isEmpty(rssItem.getLink())) {
                icon.setVisibility(View.INVISIBLE);
                if (desc != null) {
                    summary.setText(desc);
                }
            } else {
                // テキストの下線スタイル付き Spannable クラスを生成する。
                if (desc != null) {
                    // With a link, a single underline span covers the whole description; a null
                    // description leaves the summary empty and in its default colour.
                    Spannable spannable = Spannable.Factory.getInstance()
                            .newSpannable(desc);
                    // 下線を設定する。
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    // getSpanFlags is asked about a span not yet attached, which returns 0, so the
                    // underline is set with flags 0.
                    spannable.setSpan(underlineSpan, 0, desc.length(),
                            spannable.getSpanFlags(underlineSpan));

                    // スパンを設定したテキストを反映させる。
                    summary.setText(spannable, TextView.BufferType.SPANNABLE);
                    // リンク色を設定する。
                    summary.setTextColor(Color.BLUE);
                }
            }
        }
        return view;
    }
}
