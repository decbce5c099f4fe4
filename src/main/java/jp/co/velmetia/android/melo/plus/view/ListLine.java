/*
 * Row view that inflates a layout chosen by an XML attribute and fills its two text views from two
 * more attributes.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;

public class ListLine
extends LinearLayout
{
	private int listLayout;
	private TextView topTextView;
	private TextView bottomTextView;
	private String topText = "";
	private String bottomText = "";
	
	public ListLine(Context context, AttributeSet attr) {
		super(context, attr);
		// Attributes are read without a namespace; a missing text attribute returns null,
		// replacing the empty-string defaults, and a missing list_layout falls back to
		// listline_default. Any layout given must contain top_text and bottom_text views, since
		// they are used unchecked.
		topText = attr.getAttributeValue(null, "top_text");
		bottomText = attr.getAttributeValue(null, "bottom_text");
		listLayout = attr.getAttributeResourceValue(null, "list_layout", R.layout.listline_default);
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View innerView = layoutInflater.inflate(listLayout, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(innerView, params);
		topTextView = (TextView) findViewById(R.id.top_text);
		bottomTextView = (TextView) findViewById(R.id.bottom_text);
		topTextView.setText(topText);
		bottomTextView.setText(bottomText);
	}
}
