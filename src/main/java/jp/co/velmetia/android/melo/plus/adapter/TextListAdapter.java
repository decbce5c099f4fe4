/*
 * Shows LabelInfo entries as plain rows with a title line and a subtitle line. getView reuses a
 * passed-in row view but builds and tags a fresh PlainRowHolder on every call. getItemId returns
 * the position itself.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.melo.plus.R;

/**
 * テキストを表示するリストで使用するアダプター.
 *
 */
public final class TextListAdapter extends BaseAdapter {

	/** レイアウトファイルのリソースＩＤ */
	private int layoutRes;
	private ArrayList items = new ArrayList();
	private LayoutInflater inflater;
	private Context context;

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト
	 */
	public TextListAdapter(Context context) {
		this.layoutRes = R.layout.list_item_plain_row;
		this.inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			v = inflater.inflate(this.layoutRes, null);
		}

		// holder生成
		PlainRowHolder holder = new PlainRowHolder();

		holder.titleView = (TextView)v.findViewById(R.id.txt_melo);
		holder.subtitleView = (TextView)v.findViewById(R.id.txt_artist);

		v.setTag(holder);

		// Every entry has to be a LabelInfo, or this cast fails.
		String label = ((LabelInfo)items.get(position)).getLabel();
		String detail = ((LabelInfo)items.get(position)).getDetail();

		// A null label or detail leaves that TextView's text unchanged, so a reused row keeps the
		// text it showed before.
		if (label != null) {
			((PlainRowHolder)v.getTag()).titleView.setText(label);
		}
		if (detail != null) {
			((PlainRowHolder)v.getTag()).subtitleView.setText(detail);
		}
        return v;
	}

}
