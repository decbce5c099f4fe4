/*
 * Builds a single tab screen on a TabMenuView made in code, with nine tappable rows. They cover
 * the three phone ringtone screens, the four mail ringtone screens, the alarm and app notice
 * settings. layoutIds and viewIds are parallel. Each row's touch listener captures that row's icon
 * and layout so they share the pressed state, and one switch on the view ID picks the screen to
 * open.
 */
package jp.co.velmetia.android.melo.plus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.velmetia.android.melo.plus.view.TabMenuView;

public class TabMenu1Fragment extends BaseFragment {
	
	/**
	 * Empty constructor; the named one passes its name to BaseFragment.
	 */
	public TabMenu1Fragment(){
		
	}
	
	public TabMenu1Fragment(String name){
		super(name);
	}

	/**
	 * The first three IDs equal SettingPhoneFragment's layoutIds and the next four equal
	 * SettingMailFragment's. Each maps to the same entry method in the switch below.
	 */
	private int[] layoutIds = new int[] {
			2131493002,
			2131493178,
			2131493180,
			2131493008,
			2131493157,
			2131493159,
			2131493161,
			2131493014,
			2131493020
	};
	
	/**
	 * Icons index-matched with layoutIds. A mismatch would highlight the wrong icon on touch.
	 */
	private int[] viewIds = new int[] {
			2131493003,
			2131493179,
			2131493181,
			2131493009,
			2131493158,
			2131493160,
			2131493162,
			2131493015,
			2131493021
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // Built in code with getActivity(), not inflated. All eighteen IDs looked up below must
        // exist in this TabMenuView.
        View view = new TabMenuView(getActivity());
        					
        for (int i = 0; i < layoutIds.length; i++) {
        	
        	final ImageView iconView = (ImageView) view.findViewById(viewIds[i]);
        	final LinearLayout layout = (LinearLayout) view.findViewById(layoutIds[i]);
        		        	
	        layout.setOnTouchListener(new LayoutOnTouchListener() {
	            
	        	@Override
	            void onClick(View v) {
	            	
	                // One switch covers all nine rows by view ID. An unlisted ID does nothing.
	                switch (v.getId()) {
		                case 2131493002:
		                	entryStandardPhoneRingtone();
		                	break;
		                case 2131493178:
		                	entryGroupPhoneRingtone();
		                	break;
		                case 2131493180:
		                	entryIndividualPhoneRingtone();
		                	break;
		                case 2131493008:
		                	entryStandardMailRingtone();
		                	break;
		                case 2131493157:
		                	entryCarrierMailRingtone();
		                	break;
		                case 2131493159:
		                	entryGmailRingtone();
		                	break;
		                case 2131493161:
		                	entrySmsRingtone();
		                	break;
		                case 2131493014:
		                	entryAlarm();
		                	break;
		                case 2131493020:
		                	entrySettingAppNoticeRingtone();
		                	break;
		                    default:
		                    	break;
	                }
	            }//onClick()
	
	            @Override
				void onDown() {
	                // Pressed state is set on icon and row together and cleared together in onUp.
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

}// TabMenu1Fragment
