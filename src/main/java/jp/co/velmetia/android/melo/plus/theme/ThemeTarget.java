package jp.co.velmetia.android.melo.plus.theme;

/**
 * The five layouts the top screen can show, in the order of TopActivity's page indexes 0 to 4.
 */
public enum ThemeTarget {
    SPRING_BOARD_01,
    SPRING_BOARD_02,
    LIST_MENU_01,
    LIST_MENU_02,
    TAB_MENU
}
