package jp.co.velmetia.android.melo.plus.theme;

/**
 * Told which top layout the user picked in the {@link ThemePopup}.
 */
public interface ThemeTargetListener {
    void onTargetSelected(ThemeTarget target);
}
