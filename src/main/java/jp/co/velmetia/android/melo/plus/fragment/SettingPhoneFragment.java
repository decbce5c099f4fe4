/*
 * Builds the phone ringtone settings screen from an inflated layout. Four rows get a background,
 * and three of them are made tappable. Tapping one opens the standard, group or individual phone
 * ringtone screen. layoutIds and viewIds are parallel arrays. Each anonymous touch listener
 * captures its row's icon and layout, so both show the pressed state together.
 */
package jp.co.velmetia.android.melo.plus.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.velmetia.android.melo.plus.util.AlbumArt;

public class SettingPhoneFragment extends BaseFragment {
	
	/**
	 * Tappable rows, index-matched with viewIds. Each needs a case in the switch below.
	 */
	private int[] layoutIds = new int[] {
			2131493002,
			2131493178,
			2131493180
	};
	
	private int[] viewIds = new int[] {
			2131493003,
			2131493179,
			2131493181
	};
	
	/**
	 * バインド
	 * 
	 * @param view
	 */
	private void bindBackgroundSource(View view) {
		
		// All four backgrounds use the same resource ID. The fourth row gets a background but no
		// touch listener.
		Drawable standard = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable carrier = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable gmail = AlbumArt.getTintedDrawable(mContext, 2130837526);
		Drawable sms = AlbumArt.getTintedDrawable(mContext, 2130837526);
		
		view.findViewById(2131493002).setBackgroundDrawable(standard);
		view.findViewById(2131493178).setBackgroundDrawable(carrier);
		view.findViewById(2131493180).setBackgroundDrawable(gmail);
		view.findViewById(2131493182).setBackgroundDrawable(sms);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // Inflated with a null parent; all IDs used below must exist in this layout.
        View view = inflater.inflate(2130903140, null);
        
        // バインドする
        bindBackgroundSource(view);
		
        for (int i = 0; i < layoutIds.length; i++) {
        	
        	final ImageView iconView = (ImageView) view.findViewById(viewIds[i]);
        	final LinearLayout layout = (LinearLayout) view.findViewById(layoutIds[i]);
        	
	        layout.setOnTouchListener(new LayoutOnTouchListener() {
	            
	        	@Override
	            void onClick(View v) {
	            	
	                // Switches on the passed view's ID to choose the ringtone screen. Any other ID
	                // does nothing.
	                switch (v.getId()) {
			            case 2131493002:
		                	// 標準着信音設定画面
		                	entryStandardPhoneRingtone();
		                	break;
		                case 2131493178:
		                	// グループ着信音設定画面
		                	entryGroupPhoneRingtone();
		                	break;
		                case 2131493180:
		                	// 個別着信音設定画面
		                	entryIndividualPhoneRingtone();
		                	break;
		                default:
		                	break;
	                }
	            }//onClick()
	
	            @Override
				void onDown() {
	                // Marks icon and row pressed together; onUp clears both.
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

}// SettingPhoneFragment
