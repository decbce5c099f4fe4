/*
 * Builds a five-row menu screen from an inflated layout. Each row gets a background Drawable. The
 * rows whose list view ID is one of the first two get a ListMenuAdapter (phone or mail) and a
 * toggle listener, and the other three get an entry listener. The five ID arrays are read by the
 * same index, so entry i of each belongs to one row. The phone and mail lists are sized to show
 * all their rows. Their item clicks go to two separate listeners, each given this fragment.
 */
package jp.co.velmetia.android.melo.plus.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.ListMenuAdapter;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;

/**
 * リストメニュー画面. 
 * 
 */
public final class ListMenu1Fragment extends BaseFragment {
	
	/**
	 * コンストラクタ.
	 */
	public ListMenu1Fragment(){
		
	}
	
	/**
	 * コンストラクタ.
	 * 
	 * @param aName
	 */
	public ListMenu1Fragment(final String aName){
		
		// Passes the name straight to BaseFragment; the no-argument constructor leaves it to
		// BaseFragment's default.
		super(aName);
	}
		
	/**
     * {@inheritDoc} 
     */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's layout params from the XML are not applied
		// against any container.
		View view = inflater.inflate(2130903091, null);
		
		// バックグラウンド処理
		View mainView = view.findViewById(2131493001);
		Drawable mainBackground = AlbumArt.getTintedDrawable(mContext, 2130837820);
		mainView.setBackgroundDrawable(mainBackground);
        
        // d02 to d04 make three separate calls with the same resource ID, one for each of the
        // three middle rows.
        Drawable d01 = AlbumArt.getTintedDrawable(mContext, 2130837547);
        Drawable d02 = AlbumArt.getTintedDrawable(mContext, 2130837526);
        Drawable d03 = AlbumArt.getTintedDrawable(mContext, 2130837526);
        Drawable d04 = AlbumArt.getTintedDrawable(mContext, 2130837526);
        Drawable d05 = AlbumArt.getTintedDrawable(mContext, 2130837511);
        
		view.findViewById(2131493002).setBackgroundDrawable(d01);
		view.findViewById(2131493008).setBackgroundDrawable(d02);
		view.findViewById(2131493014).setBackgroundDrawable(d03);
		view.findViewById(2131493020).setBackgroundDrawable(d04);
		view.findViewById(2131493026).setBackgroundDrawable(d05);
		
		
		// ids, arrowIds, arrowIds2, subMenuIds and listViewIds are parallel. Adding or moving a
		// row means changing every array at the same index, or rows get the wrong arrows, icons or
		// lists.
		int[] ids = new int[] {
				2131493002,
				2131493008,
				2131493014,
				2131493020,
				2131493026};
		
		int[] arrowIds = new int[]{
				2131493005,
				2131493011,
				2131493017,
				2131493023,
				2131493029};

		int[] arrowIds2 = new int[]{
				2131493006,
				2131493012,
				2131493018,
				2131493024,
				2131493030};
		
		int[] subMenuIds = new int[] {
				2131493003,
				2131493009,
				2131493015,
				2131493021,
				2131493027};

		int[] listViewIds = new int[] {
				2131493007,
				2131493013,
				2131493019,
				2131493025,
				2131493031};
		
		
		
        // メニューの数分作る
		for (int i = 0; i < ids.length; i++) {
			
			// Every lookup must find its view. A missing ID gives null, and the cast or the later
			// method call then fails.
			final LinearLayout layout = (LinearLayout) view.findViewById(ids[i]);
			final ImageView arrowView = (ImageView) view.findViewById(arrowIds[i]);
			final ImageView horizontalArrowView = (ImageView) view.findViewById(arrowIds2[i]);
			final ImageView subMenuView = (ImageView) view.findViewById(subMenuIds[i]);
        	final ListView listView = (ListView) view.findViewById(listViewIds[i]);
			
			// スクロールキャッシュを無効にする
	    	listView.setScrollingCacheEnabled(false);
			
	    	// リストの場合
			if (listViewIds[i] == 2131493007 || listViewIds[i] == 2131493013) {
				
				// Starts null but is always assigned, because this block is entered only when the
				// list ID equals one of the two IDs tested below.
				ListMenuAdapter adapter = null;
				
				if (listViewIds[i] == 2131493007) {
					adapter = new ListMenuAdapter(getActivity(), ListType.PHONE);
				} 
				
				else if (listViewIds[i] == 2131493013) {
					adapter = new ListMenuAdapter(getActivity(), ListType.MAIL);
				}
				
				listView.setAdapter(adapter);
				//リスト高さ自動調整
				int total_height = 0;
				// Each row is built with getView and measured with unspecified specs (measure(0,
				// 0)), and its height plus one divider height is added. Example: three rows of 60
				// px with 2 px dividers give 3 × (60 + 2) = 186 px.
				int count = adapter.getCount();
				for (int k = 0; k < count; k++) {
		            View item = adapter.getView(k, null, listView);
		            item.measure(0, 0);
		            total_height += item.getMeasuredHeight() + listView.getDividerHeight();
		        }
				// The summed height becomes the list's fixed layout height, so all rows show
				// inside the row's expanded area. It is computed only here, at view creation, from
				// the adapter's count at that moment.
				ViewGroup.LayoutParams params = listView.getLayoutParams();
		        params.height = total_height;
		        listView.setLayoutParams(params);
				        
	            // A tap on the row opens or closes its list; the arrows show which state it is in.
	            layout.setOnTouchListener(new ListMenuToggleListener(this, subMenuView, layout,
	            		arrowView, horizontalArrowView, listView));
				
				
			}//リスト
	
			// それ以外の場合
			else {
	            // Rows without a list open the alarm, app notice or settings screen.
	            layout.setOnTouchListener(new ListMenuEntryListener(this, subMenuView, layout));
			}//それ以外
		}// for
		

        // Phone rows are matched by position: standard, group, individual.
        ListView list1 = (ListView) view.findViewById(2131493007);
        // Same ListView as index 0 in the loop. Its item click listener is set after the loop,
        // separate from the row's touch listener.
        list1.setOnItemClickListener(new PhoneMenuItemClickListener(this));
        
        // Mail rows are matched by their text against the menu label resources; an unmatched row
        // does nothing.
        ListView list2 = (ListView) view.findViewById(2131493013);
        list2.setOnItemClickListener(new MailMenuItemClickListener(this));

        // Every row has its touch listener and both lists have click listeners before the view is
        // handed back.
        return view;
		
	
	}




}// ListMenu1Fragment
