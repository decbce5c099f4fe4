/*
 * Reconciles the stored app priority with this app's name. An empty priority, or one naming
 * another app while isMelodyAppInstalled returns false, is overwritten with this app's name. A
 * matching priority does nothing. Another app's name with isMelodyAppInstalled true shows a
 * non-cancelable dialog, whose OK button saves this app's priority and whose cancel button kills
 * the process.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;

public final class SmartPathChecker {
	
	private String appName = "musicJpPlus";
	
	/**
	 * Package-private so the button listeners can use this context and dismiss this dialog.
	 */
	Context context = null;
	
	Dialog dialog = null;
	
	public SmartPathChecker(Context context) {
		this.context = context;
	}
	
	public final void checkSmartPath() {
		String priority = AppUtils.getPriority();
		/* アプリ優先度を持っていない場合、保存処理 */
        if(!"".equals(priority)) {
            if(priority.equals(appName)) {
                return;
            } else {
                /* インストール状況をチェックし、確認ダイアログを表示 */
                if(AppUtils.isMelodyAppInstalled(context)) {
                	// The message names one of three known priority values with its nickname and
                	// app-name strings; any other value leaves message null.
                	String appSt = AppUtils.getPriority();
                	String message = null;
                    if("auSmartPath".equals(appSt)) {
                    	message = context.getString(R.string.speedtesterror_muchmarketding, context.getString(R.string.au_smartpath_nickname), context.getString(R.string.app_name_music));
                    } else if("entagSmartPath".equals(appSt)) {
                    	message = context.getString(R.string.speedtesterror_muchmarketding, context.getString(R.string.softbank_entagsmartpath_nickname), context.getString(R.string.app_name_melodywill));
                    } else if("docomoSmartPath".equals(appSt)) {
                    	message = context.getString(R.string.speedtesterror_muchmarketding, context.getString(R.string.docomo_smartpath_nickname), context.getString(R.string.app_name_ringersong));
                    }
                    
                    // The dialog is created once and reused on later checks. The window features
                    // are requested before setContentView, which Android requires.
                    if(dialog == null) {
                	    dialog = new Dialog(context);
        	            dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	            dialog.setContentView(R.layout.custom_dialog);
                    }
                	((TextView)dialog.findViewById(R.id.dialog_title)).setText(R.string.dialog_title);
                	((TextView)dialog.findViewById(R.id.dialog_message)).setText(message);
        	
                    Button btnOK = (Button)dialog.findViewById(R.id.button1);
                    Button btnCancel = (Button)dialog.findViewById(R.id.button2);
                    
                    // Back can't dismiss the dialog, so the only way out is one of the two
                    // buttons.
                    dialog.setCancelable(false);
                    
                    final String name = appName;
                    
                    // The listeners are bound again on every check, replacing those set by an
                    // earlier call on the reused dialog.
                    btnOK.setOnClickListener(new ConfirmClickListener(this, name));
                    btnCancel.setOnClickListener(new ExitClickListener(this));
                    dialog.show();
                    return;
                }
            }
        }
        // Reached when no priority is stored, or when another app is named but
        // isMelodyAppInstalled returns false.
        AppUtils.savePriority(appName);
        return;
	}
}
