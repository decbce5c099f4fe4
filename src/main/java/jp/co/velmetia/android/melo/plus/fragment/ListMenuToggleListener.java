package jp.co.velmetia.android.melo.plus.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Header toggle that shows or hides the list. The arrow images record which state it is in.
 */
class ListMenuToggleListener
	extends LayoutOnTouchListener
{
	final ListMenu1Fragment fragment;
	final ImageView imageView;
	final LinearLayout linearLayout;
	final ImageView arrowtopimageView;
	final ImageView arrowbottomimageView;
	final ListView mListView;

	ListMenuToggleListener(final ListMenu1Fragment fragment,
			final ImageView imageView, final LinearLayout linearLayout,
			final ImageView arrowtopimageView,
			final ImageView arrowbottomimageView, final ListView mListView) {
		super();
		this.fragment = fragment;
		this.imageView = imageView;
		this.linearLayout = linearLayout;
		this.arrowtopimageView = arrowtopimageView;
		this.arrowbottomimageView = arrowbottomimageView;
		this.mListView = mListView;
	}

	void onClick(final View view) {
		// 8 is View.GONE and 0 is View.VISIBLE. A hidden top arrow means the list is collapsed, so
		// it is shown. A hidden bottom arrow means it is open, so it is hidden. If neither arrow
		// is hidden, nothing changes.
		if (arrowtopimageView.getVisibility() == 8) {
			arrowbottomimageView.setVisibility(View.GONE);
			arrowtopimageView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
		} else if (arrowbottomimageView.getVisibility() == 8) {
			arrowtopimageView.setVisibility(View.GONE);
			arrowbottomimageView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	void onDown() {
		imageView.setPressed(true);
		linearLayout.setPressed(true);
	}

	void onUp() {
		imageView.setPressed(false);
		linearLayout.setPressed(false);
	}
}
