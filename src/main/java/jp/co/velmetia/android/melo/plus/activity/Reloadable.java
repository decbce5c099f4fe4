/*
 * Single-method callback type; each implementer decides what reload does.
 */
package jp.co.velmetia.android.melo.plus.activity;

public interface Reloadable {
    void reload();
}
