package jp.co.velmetia.android.melo.plus.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Host of {@link ContactMailTask}: started with a mail link as its data ("...?subject=..&body=.."),
 * it builds the report mail from that link, opens the mail chooser and closes.
 */
public class ContactMailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ContactMailTask(this, getIntent().getDataString()).execute();
    }
}
