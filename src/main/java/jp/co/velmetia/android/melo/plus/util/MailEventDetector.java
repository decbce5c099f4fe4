/*
 * Decides whether an accessibility event from a mail app's notification signals new mail.
 * shouldNotify is the entry point. The support mode decides whether any event from a recognised
 * mail package counts or its content is inspected, and the package name picks which private check
 * runs. Those checks read the event's first text entry, or use reflection to read fields of the
 * attached Parcelable such as tickerText, iconLevel or attentionLedPattern. Any caught reflection
 * exception counts as no match.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * AccessibilityServiceによって取得されるAccessibilityEventから
 * 適切にイベントを絞り込み、新着通知を判断するクラス
 */
public final class MailEventDetector {

    /**
     * Must match the whole first text entry. That entry is one of three leading phrases, then one
     * character outside the bracketed three-character class, then anything; DOTALL lets the tail
     * span newlines.
     */
    private static final Pattern newMailPattern = 
    		Pattern.compile("(E-mails.*received|E\u30e1\u30fc\u30eb.*\u53d7\u4fe1|New E-mail)[^\u53d7\u4fe1\u4e2d].*",
    				Pattern.UNICODE_CASE | Pattern.DOTALL);
    /**
     * Since matches() is used, one of the two alternatives must make up the entire ticker text.
     */
    private static final Pattern arrivedPattern =
    		Pattern.compile("\u30e1\u30fc\u30eb\u3092\u53d7\u4fe1\u3057\u307e\u3057\u305f|Mail has arrived",
    				Pattern.UNICODE_CASE | Pattern.DOTALL);

	/**
	 * docomoの通知メッセージが新着メールを示すか判定する
	 * @param event
	 * @return
	 */
	private static boolean isNewMailText(AccessibilityEvent event) {
    	// Starts empty so that a missing first text entry falls through to the ticker lookup.
    	String eventText = "";
    	// まずイベントのテキストを取得する
    	if (event != null && event.getText().size() > 0) {
    		eventText = event.getText().get(0).toString();
    	}
        
        // 取得できない場合は通知のtickerTextから取得する
        if (eventText.equals("")) {
        	Parcelable p = event.getParcelableData();
        	
        	if (p != null) {
            	try {
        			// Reads the tickerText field of the Parcelable's class and restores the
        			// previous accessibility flag afterwards. A caught exception leaves eventText
        			// empty, which matches neither literal below.
        			Field ttField = p.getClass().getDeclaredField("tickerText");
        			boolean preAccess = ttField.isAccessible();
        			ttField.setAccessible(true);
        			eventText = String.valueOf(ttField.get(p));
        			ttField.setAccessible(preAccess);
        		} catch (IllegalArgumentException e) {
        		} catch (IllegalAccessException e) {
        		} catch (SecurityException e) {
        		} catch (NoSuchFieldException e) {
        		}
        	}
        }
        
    	// Only an exact match with one of the two literals counts, so any longer ticker text
    	// returns false.
    	if ("\u65b0\u7740\u30e1\u30fc\u30eb".equals(eventText) ||
        	"New mail".equals(eventText)) {
    		return true;
    	}
    	
    	return false;
	}

	/**
	 * 現在のイベントが新着メール通知イベントかどうかを判定する
	 * @param event
	 * @return
	 */
	public static boolean shouldNotify(AccessibilityEvent event, MailSupportMode mode) {
		boolean checkCondition = false;

		// NOT_SUPPORTED and SUPPORTED never notify, and SUPPORTED_NOTIFICATION inspects content.
		// NOT_SUPPORTED_NOTIFICATION and NOT_SURVEY fall to default, so an event from any
		// recognised package returns true unchecked.
		switch (mode) {
		case NOT_SUPPORTED:
		case SUPPORTED:
			return false;
		case SUPPORTED_NOTIFICATION:
			// 通知内容を確認する
			checkCondition = true;
			break;
		default:
			// その他の場合は通知内容を確認しない
			break;
		}

		// Each recognised package maps to its own content check when checkCondition is set. Any
		// unrecognised package returns false in every mode.
		if ("jp.co.nttdocomo.carriermail".equals(event.getPackageName())) {
        	return (checkCondition) ? isNewMailText(event) : true;
        } else if ("com.kddi.android.email".equals(event.getPackageName())) {
        	// An empty text list is matched as the empty string, which the pattern rejects.
        	return (checkCondition) ? newMailPattern.matcher((event != null && event.getText().size() > 0) ? event.getText().get(0).toString() : "").matches() : true;
        } else if ("com.aplixcorp.email".equals(event.getPackageName())) {
        	return (checkCondition) ? isEmailEvent(event) : true;
        } else if ("jp.co.sharp.android.messaging".equals(event.getPackageName())) {
        	return (checkCondition) ? isSharpNotification(event) : true;
        } else if ("jp.emobile.emnet.mail".equals(event.getPackageName())) {
        	// Emobileは確認ありの場合は通知しない
        	return (checkCondition) ? false : true;
        } else {
        	return false;
        }
    }

	/**
	 * com.aplixcorp.emailの通知メッセージがメールかどうか判定する
	 * @param event
	 * @return
	 */
	private static boolean isEmailEvent(AccessibilityEvent event) {
		// On the three listed models the answer is whether the Parcelable's iconLevel field equals
		// 6. Other models compare the first text entry with two exact strings.
		if (jp.co.velmetia.android.common.util.DeviceInfo.model.equals("IS11CA") ||
				jp.co.velmetia.android.common.util.DeviceInfo.model.equals("IS04") || 
				jp.co.velmetia.android.common.util.DeviceInfo.model.equals("IS11PT")) {
        	Parcelable p = event.getParcelableData();
        	boolean hit = false;
    		if (p != null) {
            	try {
        			Field ledField = p.getClass().getDeclaredField("iconLevel");
        			boolean preAccess = ledField.isAccessible();
        			ledField.setAccessible(true);
        			int ledcode = (Integer)ledField.get(p);
        			ledField.setAccessible(preAccess);
                    if (ledcode == 6) hit = true;
        		} catch (IllegalArgumentException e) {
        		} catch (IllegalAccessException e) {
        		} catch (SecurityException e) {
        		} catch (NoSuchFieldException e) {
        		}
        	}
        	return hit;
        } else {
			String eventText = "";
			if (event != null && event.getText().size() > 0) {
				eventText = event.getText().get(0).toString();
			}
			
			return ("E-mail".equals(eventText) || "E\u30e1\u30fc\u30eb".equals(eventText));
        }
	}

	/**
	 * Sharpの通知メッセージが新着メールか判定する
	 * @param event
	 * @return
	 */
	private static boolean isSharpNotification(AccessibilityEvent event) {
    	Parcelable p = event.getParcelableData();
    	
    	try {
    		if (p != null) {
    			// The one listed model tests tickerText against arrivedPattern. Every other model
    			// tests whether attentionLedPattern equals 3.
    			if (jp.co.velmetia.android.common.util.DeviceInfo.model.equals("IS03")) {
        			Field ledField = p.getClass().getDeclaredField("tickerText");
        			boolean preAccess = ledField.isAccessible();
        			ledField.setAccessible(true);
        			// A null tickerText, or one that fails arrivedPattern, returns false.
        			if (ledField.get(p) != null) {
        				String data = ledField.get(p).toString();
        				ledField.setAccessible(preAccess);
        				if (arrivedPattern.matcher(data).matches()) return true;
        			}
                    return false;
    			} else {
        			Field ledField = p.getClass().getDeclaredField("attentionLedPattern");
        			boolean preAccess = ledField.isAccessible();
        			ledField.setAccessible(true);
        			int ledcode = (Integer)ledField.get(p);
        			ledField.setAccessible(preAccess);
                    if (ledcode == 3) {
                		return true;
                    } else {
                		return false;
                    }
    			}
    		}
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		}
    	// Reached when the Parcelable is null or a caught reflection exception occurs.
    	return false;
	}
}
