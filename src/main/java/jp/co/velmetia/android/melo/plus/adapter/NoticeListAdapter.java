/*
 * Shows cursor rows as notice cells with a title and an optional category label. newView inflates
 * the cell, tints its background and stores a NoticeViewHolder in the view's tag. bindView, which
 * CursorAdapter calls with the cursor already moved to the row, reads that holder back and fills
 * it in, so newView must set the tag before any bind.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;

/**
 * カテゴリ付きのタイトルリストを表示する際に使用するアダプター.
 *
 */
public final class NoticeListAdapter extends CursorAdapter {

	private LayoutInflater inflater;

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト
	 * @param c カーソル
	 */
	public NoticeListAdapter(Context context, Cursor c) {
		super(context, c);

		inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		NoticeViewHolder holder = (NoticeViewHolder)view.getTag();
		// Column 1 holds the title and column 5 holds the category.
		String title = c.getString(1);
		String category = c.getString(5);

		// Matching is exact and case-sensitive: only "other" and "melo" show a label, and any
		// other value hides it.
		if(category.equals("other")) {
			holder.categoryView.setVisibility(View.VISIBLE);
			holder.categoryView.setText(context.getString(R.string.label_category_other));
		}
		else if(category.equals("melo")) {
			holder.categoryView.setVisibility(View.VISIBLE);
			holder.categoryView.setText(context.getString(R.string.lbl_category_notice_melo));
		}
		else {
			holder.categoryView.setVisibility(View.GONE);
		}

		holder.titleView.setText(title);

	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		View view = inflater.inflate(R.layout.cell_normal_other, null);

		view.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, R.drawable.bg_list));
		NoticeViewHolder holder = new NoticeViewHolder();
		holder.titleView = (TextView)view.findViewById(R.id.txt_melo);
		holder.categoryView = (TextView)view.findViewById(R.id.txt_category_label);
		view.setTag(holder);
		return view;

	}
}
