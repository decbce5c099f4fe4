/*
 * Compact download status strip that shows a downloading or a standby title with a remaining
 * count, and reports taps and upward swipes to a FlingListener. Touches on the inflated layout go
 * through onTouch to a GestureDetector, which calls back into the gesture methods here. Only
 * onFling and onSingleTapUp act on them.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;

public class MinDownloadProcess
extends LinearLayout
implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	private TextView remainingText;
	private TextView titleText;
	private FlingListener flingListener;
	private GestureDetector gestureDetector;

	public MinDownloadProcess(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflate = LayoutInflater.from(context);
		View layout = inflate.inflate(R.layout.minification_download_progress, null);
		layout.setOnTouchListener(this);
		layout.setOnClickListener(null);
		remainingText = (TextView) layout.findViewById(R.id.MinDownloadProgressRemainingText);
		titleText = (TextView) layout.findViewById(R.id.MinDownloadProgressTitleText);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(layout, params);
		gestureDetector = new GestureDetector(this);
	}

	public final void showDownloading(int remainingCount) {
		titleText.setText(R.string.donwload_status_acquisition);
		remainingText.setText(getContext().getString(R.string.donwload_status_remaining, Integer.valueOf(remainingCount)));
	}

	public final void setFlingListener(FlingListener listener) {
		flingListener = listener;
	}

	public final void showStandby(int standbyCount) {
		titleText.setText(R.string.donwload_status_latest);
		remainingText.setText(getContext().getString(R.string.donwload_status_remaining, Integer.valueOf(standbyCount)));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Screen Y grows downward, so a start point more than 50 pixels below the end point means
		// an upward swipe. From y=300 to y=240 (difference 60) fires; a downward swipe never does.
		// flingListener is used unchecked, so setFlingListener must come before the first gesture.
		if(e1.getY() - e2.getY() > 50){
			flingListener.fling();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap fires the same callback as an upward swipe.
		flingListener.fling();
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

}
