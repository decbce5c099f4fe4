/*
 * Copies a ToggleButton's checked state into the adapter's alarm.mVibrate when the user taps it.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.view.View;
import android.widget.ToggleButton;

/**
 * バイブレータ ON/OFFイベントリスナ
 * 
 */
final class VibrateToggleListener implements View.OnClickListener {

    /** 親 */
    final AlarmSettingsAdapter chirdren;

    /**
     * リスナ
     * 
     * @param chirdren
     *            親
     */
    VibrateToggleListener(final AlarmSettingsAdapter chirdren) {
        this.chirdren = chirdren;
    }

    @Override
    public void onClick(View view) {
        // ToggleButton flips its state before the click listener runs, so isChecked is the new
        // value.
        ToggleButton toggleButton = (ToggleButton) view;
        // バイブレーションを有効/無効にする
        chirdren.alarm.mVibrate = toggleButton.isChecked();
    }

}
