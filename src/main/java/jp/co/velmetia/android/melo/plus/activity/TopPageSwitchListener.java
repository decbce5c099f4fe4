package jp.co.velmetia.android.melo.plus.activity;

import jp.co.velmetia.android.melo.plus.theme.ThemeTarget;
import jp.co.velmetia.android.melo.plus.theme.ThemeTargetListener;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class TopPageSwitchListener implements ThemeTargetListener {
    private final TopActivity activity;

    TopPageSwitchListener(final TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTargetSelected(final ThemeTarget target) {
        // Maps each theme target to the page index TopPagerAdapter uses: springboards 0 and 1,
        // list menus 2 and 3, tab menu 4. Other targets keep the current page.
        switch (target) {
            case SPRING_BOARD_01:
                activity.changePage(0);
                break;
            case SPRING_BOARD_02:
                activity.changePage(1);
                break;
            case LIST_MENU_01:
                activity.changePage(2);
                break;
            case LIST_MENU_02:
                activity.changePage(3);
                break;
            case TAB_MENU:
                activity.changePage(4);
                break;
            default:
                break;
        }
        // The page shown is kept, so the next start opens on it.
        AppUtils.setSettledTopUI(activity, activity.currentPage);
    }
}
