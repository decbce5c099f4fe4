/*
 * Receives the edited text reported by TextInputDialog's confirm button.
 */
package jp.co.velmetia.android.melo.plus.view;

public interface MessageChangeListener {
    void onMessageChanged(String text);
}
