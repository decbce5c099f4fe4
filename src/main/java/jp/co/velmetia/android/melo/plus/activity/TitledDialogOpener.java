/*
 * Click handler that builds and shows a new dialog from the titled_dialog layout with the stored
 * title, and wires the dialog's common button to close it.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import jp.co.velmetia.android.melo.plus.R;

final class TitledDialogOpener implements View.OnClickListener {
    private final BaseActivity activity;
    private final String title;

    TitledDialogOpener(final BaseActivity activity, final String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onClick(final View view) {
        // Each click builds its own Dialog, and no reference to it is kept here after show().
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.titled_dialog);
        dialog.setTitle(title);

        // The button is looked up after setContentView, because findViewById searches the layout
        // set on the dialog; if the id were missing, the result would be null and
        // setOnClickListener would throw.
        final Button button = (Button) dialog
                .findViewById(R.id.common_dialog_button);
        final View.OnClickListener listener = new TitledDialogDismissListener(this, dialog);
        button.setOnClickListener(listener);

        dialog.show();
    }
}
