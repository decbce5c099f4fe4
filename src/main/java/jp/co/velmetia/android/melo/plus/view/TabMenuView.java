/*
 * Compound LinearLayout that inflates a tab menu of four buttons and four panels, with exactly one
 * panel visible at a time. setup inflates the layout, finds the buttons and panels, and tints the
 * tiles in the second and fourth panels. It shows the panel for the static selectedTab and
 * highlights that button, then attaches a TabTouchListener to each of nine tiles. onClick stores
 * the chosen index in selectedTab and moves the highlight. Because selectedTab is static, a
 * TabMenuView built later opens on the tab chosen last.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.velmetia.android.melo.plus.util.AlbumArt;

public class TabMenuView extends  LinearLayout implements View.OnClickListener{
	
	private Context context;
	private Button secondTabButton;
	private Button thirdTabButton;
	private Button fourthTabButton;
	private Button firstTabButton;
	private Button selectedButton;
	/**
	 * Shared by every instance and kept while the class stays loaded, so the tab survives the view
	 * being rebuilt. It must stay in 0 to 3, or showPanel throws.
	 */
	public static int selectedTab = 0;
	
	private View secondPanel;
	private View thirdPanel;  
	private View fourthPanel;
	private View firstPanel;
	
	public TabMenuView(Context context) {
		super(context);
		setup(context);
	}
	
	
	//***********Ids of the tab tiles and their image views, used for the touch listeners set in here***************************************************
	int[] tabLayoutIds = { 2131493002, 2131493178,
			2131493180, 2131493008,
			2131493157, 2131493159, 2131493161,
			2131493014, 2131493020};
	
	/**
	 * Entries pair by index with tabLayoutIds: each tile's layout and image sit at the same index.
	 * The loop in setup runs over tabLayoutIds.length, so this array must be at least as long.
	 * Both arrays are filled after super() returns and before setup runs, so setup can read them.
	 */
	int[] tabImageIds = {2131493003, 2131493179,
			2131493181, 2131493009, 2131493158,
			2131493160, 2131493162,
			2131493015, 2131493021};
	
	public TabMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}
	
	/****************************************************************************************
	 Swaps the panel tabs
	 *****************************************************************************************/
	private void showPanel(int tabNumber) {
			// Every case hides three panels and shows one, so exactly one is visible afterwards.
			// Any index outside 0 to 3 throws UnsupportedOperationException.
			switch(tabNumber) {
			case 0:
				secondPanel.setVisibility(View.GONE);  
				thirdPanel.setVisibility(View.GONE);
				fourthPanel.setVisibility(View.GONE);
				firstPanel.setVisibility(View.VISIBLE);
				break;
			case 1:
				secondPanel.setVisibility(View.VISIBLE);  
				thirdPanel.setVisibility(View.GONE);
				fourthPanel.setVisibility(View.GONE);
				firstPanel.setVisibility(View.GONE);
				break;
			case 2:
				secondPanel.setVisibility(View.GONE);  
				thirdPanel.setVisibility(View.VISIBLE);
				fourthPanel.setVisibility(View.GONE);
				firstPanel.setVisibility(View.GONE);
				break;
			case 3:
				secondPanel.setVisibility(View.GONE);  
				thirdPanel.setVisibility(View.GONE);
				fourthPanel.setVisibility(View.VISIBLE);
				firstPanel.setVisibility(View.GONE);
				break;
			default:
				throw new UnsupportedOperationException();
			}
			// Requests a redraw after the visibility change.
			invalidate();
	}
	
	
	private void setup(Context context) {
		this.context = context;
		// The layout is inflated with a null parent, so its root layout params are dropped, and
		// the params built below are supplied to addView instead.
		View view = LayoutInflater.from(getContext()).inflate(2130903138, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The findViewById lookups below search this view's children, so they only work after the
		// inflated tree has been added here.
		addView(view, lp);
		
		secondTabButton = (Button) findViewById(2131493169);
		secondTabButton.setOnClickListener(this);
		thirdTabButton = (Button) findViewById(2131493170);
		thirdTabButton.setOnClickListener(this);
		fourthTabButton = (Button) findViewById(2131493171);
		fourthTabButton.setOnClickListener(this);
		firstTabButton = (Button) findViewById(2131493168);
		firstTabButton.setOnClickListener(this);
		secondPanel = findViewById(2131493177);
		thirdPanel = findViewById(2131493172);  
		fourthPanel = findViewById(2131493174);
		firstPanel = findViewById(2131493173);

		// The background is set on the inflated child, not on this LinearLayout.
		view.setBackgroundResource(2130837820);
		
		//EDIT SECOND TAB

		//first level background
		Drawable tabBackground       = AlbumArt.getTintedDrawable(context, 2130837530);
		secondPanel.findViewById(2131493002).setBackgroundDrawable(tabBackground);
		// Converts 5 dp to pixels: at density 2.0 this is 10 px, and the cast drops any fraction.
		int padding = (int)(5 * context.getResources().getDisplayMetrics().density);
		secondPanel.findViewById(2131493002).setPadding(padding, padding, padding, padding);

		Drawable tabBackgroundAlt    = AlbumArt.getTintedDrawable(context, 2130837526);
		Drawable tabBackgroundAlt2   = AlbumArt.getTintedDrawable(context, 2130837526);
		Drawable tabBackgroundSlider = AlbumArt.getTintedDrawable(context, 2130837511);

		//second level background
		secondPanel.findViewById(2131493178)     .setBackgroundDrawable(tabBackgroundAlt);
		// The two second-level tiles each get their own Drawable object from a separate
		// getTintedDrawable call.
		secondPanel.findViewById(2131493180)     .setBackgroundDrawable(tabBackgroundAlt2);

		//slider background
		secondPanel.findViewById(2131493182)    .setBackgroundDrawable(tabBackgroundSlider);
		
		//EDIT FOURTH TAB
		
		//first level background
		tabBackground       = AlbumArt.getTintedDrawable(context, 2130837530);
		// The fourth panel repeats the second panel's tinting with its own view ids.
		fourthPanel.findViewById(2131493014).setBackgroundDrawable(tabBackground);
		// Recomputed with the same formula, so it equals the earlier value.
		padding = (int)(5 * context.getResources().getDisplayMetrics().density);
		fourthPanel.findViewById(2131493014).setPadding(padding, padding, padding, padding);

		tabBackgroundAlt    = AlbumArt.getTintedDrawable(context, 2130837526);
		tabBackgroundAlt2   = AlbumArt.getTintedDrawable(context, 2130837526);
		tabBackgroundSlider = AlbumArt.getTintedDrawable(context, 2130837511);

		//second level background
		fourthPanel.findViewById(2131493020).setBackgroundDrawable(tabBackgroundAlt);
		fourthPanel.findViewById(2131493164).setBackgroundDrawable(tabBackgroundAlt2);

		//slider background 
		fourthPanel.findViewById(2131493166).setBackgroundDrawable(tabBackgroundSlider);
		// Restores the tab held in the static field. An out-of-range value throws here, before the
		// switch below could leave selectedButton null.
		showPanel(selectedTab);
		//Highlight the correct button
		switch(selectedTab) {
		case 0:
			selectedButton = this.firstTabButton;
			break;
		case 1:
			selectedButton = this.secondTabButton;
			break;
		case 2:
			selectedButton = this.thirdTabButton;
			break;
		case 3:
			selectedButton = this.fourthTabButton;
			break;
		default:
			break;
		}
		// selectedButton is set by the switch above for every value that showPanel accepts.
		selectedButton.setBackgroundResource(2130837792); 
		
		//*****Set the listeners for the 9 tiles in the tab menu ************************************************************************************************
		for (int i = 0; i < tabLayoutIds.length; i++) {
			// The lookup uses the inflated view, so every id in both arrays must exist in that
			// layout, or the cast or the call on the next line fails.
			LinearLayout tabLayout = (LinearLayout) view.findViewById(tabLayoutIds[i]);
			ImageView tabImage = (ImageView) view.findViewById(tabImageIds[i]);
			tabLayout.setOnTouchListener(new TabTouchListener(this, tabImage,
					tabLayout));
		}
}
	/********************************************************************************************
	* onClick listens for clicking of the numeric tabs
	*********************************************************************************************/
	@Override
	public void onClick(View v) {
		// Maps each of the four button ids to its tab index. Any other id leaves selectedTab
		// unchanged.
		switch (v.getId()){
		case 2131493168:  
			selectedTab = 0;
			break;
		case 2131493169:
			selectedTab = 1;
			break;
		case 2131493170:
			selectedTab = 2;
			break;
		case 2131493171:
			selectedTab = 3;
			break; 
		default:
			break;
		}
		showPanel(selectedTab);
		// The old highlight is reset before the new one is set. Clicking the tab that is already
		// selected resets it and then highlights it again, so it stays highlighted.
		selectedButton.setBackgroundResource(2130837791);
		// v is cast to Button, so this listener should only be attached to Buttons.
		selectedButton = (Button)v;
		selectedButton.setBackgroundResource(2130837792);
	}

	
}
