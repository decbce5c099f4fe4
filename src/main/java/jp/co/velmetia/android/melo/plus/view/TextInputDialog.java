/*
 * AlertDialog that shows an editable text field preset with the given text. When its positive
 * button is pressed, it hands the field's current text to a MessageChangeListener. The dialog
 * itself is that button's click handler; the negative button has no handler, so it only closes the
 * dialog.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import jp.co.velmetia.android.melo.plus.R;

public final class TextInputDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private EditText input;
    private MessageChangeListener listener;

    public TextInputDialog(Context context, String inputText, MessageChangeListener messageChangeListener, int buttonTextId) {
        super(context);
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = flater.inflate(R.layout.settings_text_input, null);
        input = (EditText) dialog.findViewById(R.id.text_input);
        input.setText(inputText);
        listener = messageChangeListener;
        setView(dialog);
        // setButton fills the positive slot, using the label from the caller's string resource.
        setButton(context.getString(buttonTextId), this);
        setButton2(context.getString(R.string.cancel_button_label), (DialogInterface.OnClickListener) null);
    }

    public final void setInputText(String text) {
        // Replaces whatever the user has typed so far.
        input.setText(text);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With a null listener, the confirm button only closes the dialog.
        if (listener != null) {
            listener.onMessageChanged(input.getText().toString());
        }
    }
}
