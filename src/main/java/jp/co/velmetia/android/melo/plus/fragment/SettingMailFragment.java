/*
 * Builds the mail ringtone settings screen on a MailListView. Seven of its rows get a background
 * Drawable. Four rows are made tappable, and each opens a different mail ringtone screen through
 * BaseFragment entry methods. layoutIds and viewIds are parallel, so a row's tappable layout and
 * its icon share an index. The carrier ID read at creation can swap the icon and label of the
 * fourth row.
 */
package jp.co.velmetia.android.melo.plus.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.view.MailListView;

public class SettingMailFragment extends BaseFragment {
	
	/**
	 * Tappable rows, in the same order as viewIds. Each ID also needs a case in the switch below
	 * to open anything.
	 */
	private int[] layoutIds = new int[] {
			2131493008,
			2131493157,
			2131493159,
			2131493161
	};
	
	/**
	 * Icons for the rows in layoutIds, index for index. The last entry is the one the carrier
	 * check looks for.
	 */
	private int[] viewIds = new int[] {
			2131493009,
			2131493158,
			2131493160,
			2131493162
	};
	
	/**
	 * バインド
	 * 
	 * @param view
	 */
	private void bindBackgroundSource(View view) {
		
		// All seven rows use the same resource ID. Only the first four also appear in layoutIds
		// and get a touch listener; the last three get a background only.
		Drawable standard = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable carrier = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable gmail = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable sms = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable item5 = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable item6 = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable item7 = AlbumArt.getTintedDrawable(mContext, 2130837526);

		// Each of these IDs must exist in the MailListView, or findViewById returns null and the
		// call fails.
		view.findViewById(2131493008).setBackgroundDrawable(standard);
		view.findViewById(2131493157).setBackgroundDrawable(carrier);
		view.findViewById(2131493159).setBackgroundDrawable(gmail);
		view.findViewById(2131493161).setBackgroundDrawable(sms);
		view.findViewById(2131493164).setBackgroundDrawable(item5);
		view.findViewById(2131493166).setBackgroundDrawable(item6);
		view.findViewById(2131493167).setBackgroundDrawable(item7);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Read once, before the loop, and compared on every pass, so it must not be null here.
		String carrier = AppUtils.getCarrierId(mContext);
        // The row IDs looked up below come from this MailListView, which is built in code, not
        // from an inflated layout.
        View view = new MailListView(mContext);
        
        // バインドする
        bindBackgroundSource(view);
        
        for (int i = 0; i < layoutIds.length; i++) {
        	
        	final ImageView iconView = (ImageView) view.findViewById(viewIds[i]);
    		
        	// KDDIの場合
        	if (carrier.equals("KDDI") && (viewIds[i] == 2131493162)) {
        		// Runs only for the carrier ID tested above, and only on the pass whose icon ID is
        		// the last in viewIds. The fourth row's icon and label are then replaced; on every
        		// other pass the view's own values stay.
        		iconView.setImageDrawable(getResources().getDrawable(2130837642));
        		TextView tv = (TextView) view.findViewById(2131493163);
        		tv.setText(2131165827);
        	}
        	
        	final LinearLayout layout = (LinearLayout) view.findViewById(layoutIds[i]);
	        // One listener per row. It captures that row's icon and layout, so pressing the row
	        // highlights both.
	        layout.setOnTouchListener(new LayoutOnTouchListener() {
	            
	        	@Override
	            void onClick(View v) {
	            	
	                // One body serves all four rows by switching on the passed view's ID. An ID
	                // not listed falls to default and does nothing.
	                switch (v.getId()) {
		                case 2131493008:
		                	// 標準メール着信音設定画面
		                	entryStandardMailRingtone();
		                	break;
		                case 2131493157:
		                	// キャリアメール着信音設定画面
		                	entryCarrierMailRingtone();
		                	break;
		                case 2131493159:
		                	// Gmail着信音設定画面
		                	entryGmailRingtone();
		                	break;
		                case 2131493161:
		                	// ショートメール着信音設定画面
		                	entrySmsRingtone();
		                	break;
		                    default:
		                    	break;
	                }
	            }//onClick()
	
	            @Override
				void onDown() {
	                // onDown and onUp set and clear the pressed state on the icon and the row
	                // together.
	                iconView.setPressed(true);
	                layout.setPressed(true);
	            }
	
	            @Override
				void onUp() {
	                iconView.setPressed(false);
	                layout.setPressed(false);
	            }						
	        	
	        });
	        
        }// for

        return view;
        
	}//onCreateView()

}// SettingMailFragment
