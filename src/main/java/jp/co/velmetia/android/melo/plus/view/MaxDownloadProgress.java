/*
 * Expanded download progress panel: resetMax sets the bar's range and shows 0%, then each
 * updateProgress moves the bar and shows the matching percentage.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.TextNormalizer;

public class MaxDownloadProgress
extends LinearLayout
{
	private TextView percentText;
	private ProgressBar progressBar;

	public MaxDownloadProgress(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflate = LayoutInflater.from(context);
		View layout = inflate.inflate(R.layout.maxdownload_progress, null);
		layout.setOnClickListener(null);
		percentText = (TextView) layout.findViewById(R.id.MaxDownloadProgressPercentText);
		progressBar = (ProgressBar) layout.findViewById(R.id.MaxDownloadProgressBar);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(layout, params);
	}

	public final void resetMax(int max) {
		percentText.setText("0%");
		progressBar.setMax(max);
	}

	public final void updateProgress(int current) {
		// Divides in floating point, then truncates: 30 of 120 gives 0.25 × 100 = 25, and 119 of
		// 120 shows 99, not 100. It relies on resetMax having set a nonzero max.
		int percentNum = (int) (((double) current / progressBar.getMax()) * 100);
		percentText.setText(TextNormalizer.formatPercent(percentNum));
		progressBar.setProgress(current);
	}

}
