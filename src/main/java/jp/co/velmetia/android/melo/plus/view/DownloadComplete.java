/*
 * Compound view that inflates the download-complete layout and shows one status line built from a
 * track's title and artist.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;

/** ダウンロード完了通知画面を表現します。*/
public class DownloadComplete extends LinearLayout{

		private TextView statusText;
	
	public DownloadComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.download_complete, null);
		// Setting a click listener, even null, makes the inflated view clickable, so taps on it
		// are consumed there.
		view.setOnClickListener(null);
		this.statusText = (TextView)view.findViewById(R.id.download_status);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * @fn public final void setStatusText(String title, String artist)
	 * @brief ダウンロードしたファイルの情報を仕込みます。
	 * @param title タイトル
	 * @param artist アーティスト
	 */
	public final void setStatusText(final String title, final String artist) {
		// Title and artist are passed as the first and second format arguments of
		// ui_download_complete_completed, in that order.
		this.statusText.setText(getContext().getString(R.string.ui_download_complete_completed, title, artist));
	}

}
