/*
 * Records a checkbox change into the owning SelectableCursorAdapter's checkedStates, at the row
 * position fixed when this listener was created.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.CompoundButton;

/**
 * チェック変更リスナ
 * 
 */
final class CheckChangeListener implements
        CompoundButton.OnCheckedChangeListener {

    /** ポジション */
    final int position;

    /** 親 */
    final SelectableCursorAdapter chirdren;

    /**
     * リスナ
     * 
     * @param chirdren
     *            親
     * @param position
     *            ポジション
     */
    CheckChangeListener(final SelectableCursorAdapter chirdren,
                               final int position) {
        this.chirdren = chirdren;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Reads checkedStates at event time, so it writes into whichever array the adapter holds
        // at that moment.
        chirdren.checkedStates[position] = isChecked;
    }
}
