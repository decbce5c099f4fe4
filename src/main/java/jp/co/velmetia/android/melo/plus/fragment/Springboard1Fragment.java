/*
 * Builds a five-tile launcher screen from an inflated layout. Each tile gets a background and a
 * touch listener that opens the phone settings, mail settings, alarm, app notice settings or
 * preferences screen. The ids and iconViewIds arrays are parallel, so tile i's layout and icon
 * share an index.
 */
package jp.co.velmetia.android.melo.plus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.velmetia.android.melo.plus.util.AlbumArt;

public class Springboard1Fragment extends BaseFragment {
	
	/**
	 * Empty constructor; the named one passes its name to BaseFragment.
	 */
	public Springboard1Fragment(){
		
	}
	
	public Springboard1Fragment(String name){
		super(name);
	}
	
	/**
	 * Package-private tile IDs, index-matched with iconViewIds. Their order sets which icon pairs
	 * with which tile, not which screen opens.
	 */
	int[] ids = new int[] {
			2131493002,
			2131493008,
			2131493014,
			2131493020,
			2131493026
	};
	
	int[] iconViewIds = new int[] {
			2131493003,
			2131493009,
			2131493015,
			2131493021,
			2131493027
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        View view = inflater.inflate(2130903134, null);
        
        for (int i = 0; i < ids.length; i++) {
        	
        	final LinearLayout layout = (LinearLayout) view.findViewById(ids[i]);
        	
        	// 着信系アイコン群のときは背景を変える
    		if (ids[i] == 2131493008 || ids[i] == 2131493002) {
    			// Only the tiles 2131493002 and 2131493008 get this background resource; the other
    			// three take the else branch. For example, i = 2 (2131493014) gets the other
    			// resource.
    			layout.setBackgroundDrawable(AlbumArt.getTintedDrawable(mContext, 2130837539));
    		} else {
    			layout.setBackgroundDrawable(AlbumArt.getTintedDrawable(mContext, 2130837542));
    		}
        	        	
        	final ImageView iconView = (ImageView) view.findViewById(iconViewIds[i]);
	        layout.setOnTouchListener(new LayoutOnTouchListener() {
	        	        	
	        	@Override
	            void onClick(View v) {
	            	
	                // Switches on the passed view's ID, so each tile reaches its own screen
	                // through one listener body. An unlisted ID does nothing.
	                switch (v.getId()) {
		                case 2131493002:
		                	// 電話着信音・音設定画面
		                	entrySettingPhoneRingtone();
		                	break;
		                case 2131493008:
		                	// メール着信音・音設定画面
		                	entrySettingMailRingtone();
		                	break;
		                case 2131493014:
		                	// アラーム画面
		                	entryAlarm();
		                	break;
		                case 2131493020:
		                	// アプリケーション通知音
		                	entrySettingAppNoticeRingtone();
		                	break;
		                case 2131493026:
		                	// MELOの設定
		                	entryPreferences();
		                	break;
		                    default:
		                    	break;
	                }
	            }//onClick()
	
	            @Override
				void onDown() {
	                // Icon and tile share the pressed state while touched.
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

}// Springboard1Fragment
