/*
 * Vertical layout that shows every adapter row as a plain child view, with no scrolling.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class NoScrollBarList
extends LinearLayout
{

	public NoScrollBarList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);	
	}

	public final void fillFromAdapter(ListAdapter adapter) {
		this.removeAllViews();
		// Same as i < getCount(); the null convertView means no views are recycled.
		for(int i=0;i+1<=adapter.getCount();i++){
			addView(adapter.getView(i, null, null));
		}
	}
}
