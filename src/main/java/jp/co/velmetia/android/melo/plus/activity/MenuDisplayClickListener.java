/*
 * Toggles the activity's theme popup menu. A click hides the popup if it is showing; otherwise the
 * popup is shown with the theme that matches the top-screen layout saved in the app settings.
 * Nothing happens when the activity has no popup.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.view.View;

import jp.co.velmetia.android.melo.plus.theme.ThemeTarget;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

public final class MenuDisplayClickListener implements View.OnClickListener {
	final BaseActivity activity;

    /**
     * MenuDisplayClickListener クラスのコンストラクター.
     * @param activity 表示元のアクティビティ
     */
    protected MenuDisplayClickListener(BaseActivity activity) {
    	this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
		if (activity.themePopup != null) {
			if (activity.themePopup.isShowing()) {
				activity.themePopup.dismiss();
			} else {
				// 設定済みのトップ画面UIに応じてメニューのテーマを選ぶ
				int newUI = AppUtils.getSettledTopUI(activity.getBaseContext());
				ThemeTarget type = ThemeTarget.SPRING_BOARD_01;
				// Values 0 to 4 map to the five themes. Any other value reaches default, which
				// falls into case 0, e.g. 7 gives SPRING_BOARD_01.
				switch (newUI) {
				default:
				case 0:
					type = ThemeTarget.SPRING_BOARD_01;
					break;
	            case 1:
	                type = ThemeTarget.SPRING_BOARD_02;
	                break;
				case 2:
					type = ThemeTarget.LIST_MENU_01;
					break;
				case 3:
					type = ThemeTarget.LIST_MENU_02;
					break;
	            case 4:
	                type = ThemeTarget.TAB_MENU;
	                break;
				}

            	activity.themePopup.showMenu(0, type);
			}
		}
	}
}
