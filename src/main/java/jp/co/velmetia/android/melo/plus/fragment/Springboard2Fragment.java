/*
 * Builds a settings hub from an inflated layout kept in mView, which all three helpers read, so
 * onCreateView assigns mView before calling them. checkMailView hides or relabels rows by carrier
 * ID, AppUtils.supportsGmailSms and the carrier mail type. bindViewListener wires a settings row
 * with a touch listener and nine buttons with click listeners that open the matching screens.
 * bindBackgroundSource then sets the root background.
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
import jp.co.velmetia.android.melo.plus.util.CarrierMailType;

public class Springboard2Fragment extends BaseFragment {
			
	/**
	 * Null until onCreateView inflates the layout. Calling any helper before then throws.
	 */
	private View mView = null;
	
	public Springboard2Fragment(){
		
	}
	
	public Springboard2Fragment(String name){
		super(name);
	}
	
	/**
	 * バインド
	 */
	private void bindBackgroundSource() {
		
		// The root view takes the Drawable from AlbumArt.getDefaultTintedDrawable, with no
		// resource ID passed.
		Drawable drawable;
		
		drawable = AlbumArt.getDefaultTintedDrawable(mContext);
		mView.setBackgroundDrawable(drawable);
	}
	
	
	/** ボタンID */
	int[] btnIds = new int[] {
			2131493137,
			2131493138,
			2131493139,
			2131493141,
			2131493143,
			2131493146,
			2131493148,
			2131493151,
			2131493153
	};
	
	/**
	 * バインド
	 */
	private void bindViewListener() {
		
		// The settings row has its own touch listener apart from the nine buttons. Its icon and
		// layout are captured so both show the pressed state.
		final ImageView settingView = (ImageView) mView.findViewById(2131493155);
		final LinearLayout settingLayout = (LinearLayout) mView.findViewById(2131493154);
		
		// 背景を変える
		Drawable drawable = AlbumArt.getTintedDrawable(mContext, 2130837565);
		settingLayout.setBackgroundDrawable(drawable);
		
		// 設定画面へ
		settingLayout.setOnTouchListener(new LayoutOnTouchListener() {
            
        	@Override
            void onClick(View v) {
        		// Opens preferences whatever view is passed; only one layout uses this listener.
        		entryPreferences();
            }//onClick()
        		
            @Override
			void onDown() {
            	settingLayout.setPressed(true);
            	settingView.setPressed(true);
            }

            @Override
			void onUp() {
            	settingLayout.setPressed(false);
            	settingView.setPressed(false);
            }						
        	
        });

		// Each of the nine IDs gets its own listener object, and all run the same switch on the
		// clicked view's ID. The order of btnIds therefore does not change which screen opens.
		// Views hidden by checkMailView still get a listener.
		for (int i = 0; i < btnIds.length; i++) {
			
			final int id = btnIds[i];
			// Every ID must be found, or setOnClickListener on null fails.
			View view = mView.findViewById(id);
			
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		                switch (v.getId()) {
			                case 2131493137:
			                	// 標準着信音設定画面
			                	entryStandardPhoneRingtone();
			                	break;
			                case 2131493138:
			                	// グループ着信音設定画面
			                	entryGroupPhoneRingtone();
			                	break;
			                case 2131493139:
			                	// 個別着信音設定画面
			                	entryIndividualPhoneRingtone();
				                break;
			                case 2131493141:
			                	// 標準メール着信音設定画面
			                	entryStandardMailRingtone();
			                	break;
			                case 2131493143:
			                	// キャリアメール着信音設定画面
			                	entryCarrierMailRingtone();
			                	break;
			                case 2131493146:
			                	// Gmail着信音設定画面
			                	entryGmailRingtone();
			                	break;
			                case 2131493148:
			                	// ショートメール着信音設定画面
			                	entrySmsRingtone();
				                break;
			                case 2131493151:
			                	// アラーム着信音設定画面
			                	entryAlarm();
			                	break;
			                case 2131493153:
			                	// アプリケーション通知着信音設定画面
			                	entrySettingAppNoticeRingtone();
				                break;
		                    default:
		                    	break;
		                }					
				}
			};
			// A plain click listener, so these buttons show no custom pressed handling like the
			// settings row.
			view.setOnClickListener(listener);				
		}// for
		
		
	}//bindViewListener
	
	/**
	 * The checks are independent, so one device can hit several. For example, if supportsGmailSms
	 * is false and the mail type is NON_SUPPORTED, two separate rows are set GONE.
	 */
	private void checkMailView() {
		
		// Read once for the two carrier checks below. The carrier mail branch calls getCarrierId
		// again for each comparison.
		String group = AppUtils.getCarrierId(mContext);
		
		// 非対応の場合は非表示にする
		if (!AppUtils.supportsGmailSms(mContext)) {
			// GONE also removes the row's space from the layout, not just its drawing.
			View layout = mView.findViewById(2131493140);
			layout.setVisibility(View.GONE);
		}
		
		// emobileの場合は非表示にする
		if (group.equals("emobile")) {
			// Only this one carrier ID hides this row; every other value leaves it shown.
			View layout = mView.findViewById(2131493147);
			layout.setVisibility(View.GONE);
		}			

		// KDDIの場合はアイコン変更＆文字変更
		if (group.equals("KDDI")) {
	        // 2131493148 is also in btnIds, so this view is both a click target there and the
	        // ImageView whose drawable changes here.
	        ImageView iconView = (ImageView) mView.findViewById(2131493148);
    		iconView.setImageDrawable(getResources().getDrawable(2130837642));
    		TextView tv = (TextView) mView.findViewById(2131493149);
    		tv.setText(2131165837);
		}

		// キャリアメールの表示を切り替える
		if (AppUtils.getCarrierMailType(mContext) == CarrierMailType.NON_SUPPORTED) {
			// 別にメール持っていないタイプは非表示
			View layout = mView.findViewById(2131493142);
			// This branch and the else below are exclusive: the row is either hidden or given a
			// carrier-specific icon and label.
			layout.setVisibility(View.GONE);
		} else {
	        // キャリア着信音はそれぞれで処理
	        ImageView iconView = (ImageView) mView.findViewById(2131493143);
	        // 2131493143 is also a button in btnIds. Its icon is set here and its click is wired
	        // later.
	        TextView tv = (TextView) mView.findViewById(2131493144);
	        // Only three carrier IDs set a specific icon and label. Any other carrier keeps the
	        // layout's defaults even though the row stays visible.
	        if (AppUtils.getCarrierId(mContext).equals("softbank_jp")) {
	    		iconView.setImageResource(2130837698);
	    		tv.setText(2131165348);
	        } else if (AppUtils.getCarrierId(mContext).equals("docomo")) {
	    		iconView.setImageResource(2130837722);
	    		tv.setText(2131165347);
	        } else if (AppUtils.getCarrierId(mContext).equals("KDDI")) {
	    		iconView.setImageResource(2130837627);
	    		tv.setText(2131165349);
	        }//if
		}
				
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // Must come first: the three calls below all read mView.
        mView = inflater.inflate(2130903135, null);
        
        // メールタイプを確認する
        checkMailView();
        
        // バインドする
        bindViewListener();
        // Runs after the views are wired; it only sets the root background.
        bindBackgroundSource();
        
        return mView;
        
	}//onCreateView()

}// Springboard2Fragment
