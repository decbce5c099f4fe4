package jp.co.velmetia.android.melo.plus.activity;

/**
 * The top screen layout a screen was started with (extra "theme"), by the page index that
 * BaseActivity's FRAGMENT_* constants give.
 */
public enum AppTheme {
    SPRING_BOARD_01,
    SPRING_BOARD_02,
    LIST_MENU_01,
    LIST_MENU_02,
    TAB_MENU;

    /** The theme with that index; an unknown index gives the first, as the top menu does. */
    public static AppTheme fromIndex(int index) {
        AppTheme[] themes = values();
        return (index >= 0 && index < themes.length) ? themes[index] : SPRING_BOARD_01;
    }
}
