package jp.co.velmetia.android.melo.plus.fragment;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 独自のモーションが必要なリストアイテムへ提供する情報
 */
public abstract class LayoutOnTouchListener implements View.OnTouchListener {
	protected PointF point = null;
	private final int X_OFFSET;
	private final int Y_OFFSET;

	{
		point = new PointF();
		X_OFFSET = 15;
		Y_OFFSET = 15;
	}

	abstract void onClick(View v);

	abstract void onDown();

	/**
	 * Cancel is handled like up.
	 */
	public boolean onTouch(final View v, final MotionEvent m) {
		switch (m.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.point.set(m.getX(), m.getY());
			onDown();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up within 15 px of the down point on both axes counts as a click, e.g. (100,100) to
			// (114,90). onUp runs either way.
			if ((Math.abs(m.getX() - point.x) < X_OFFSET)
					&& (Math.abs(m.getY() - point.y) < Y_OFFSET)) {
				onClick(v);
			}
			onUp();
			break;
		}
		// Returning true keeps the later events of the gesture coming to this listener.
		return true;
	}

	abstract void onUp();
}
