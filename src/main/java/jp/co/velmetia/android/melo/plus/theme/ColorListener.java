package jp.co.velmetia.android.melo.plus.theme;

/**
 * Told which tint colour the user picked in the {@link ThemePopup}; 0 means no tint.
 */
public interface ColorListener {
    void onColorChanged(int color);
}
