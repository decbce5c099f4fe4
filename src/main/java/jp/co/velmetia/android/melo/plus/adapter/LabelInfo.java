/*
 * Holds a label and a detail string, read through getters only.
 */
package jp.co.velmetia.android.melo.plus.adapter;

public final class LabelInfo {
    private String label;
    private String detail;

    public final String getLabel() {
        return label;
    }

    public final String getDetail() {
        return detail;
    }
}
