/*
 * Displays a fixed layout with two buttons whose click handling goes to
 * AccessibilitySettingsClickListener and AccessibilityResetFinishClickListener, both given this
 * activity; the start and help hooks add nothing beyond the base class.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.velmetia.android.melo.plus.R;

public class AccessibilityResetVer4_1Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_message_read_settings_issue);

        // Both lookups are cast without a null check, so the layout set above must contain both
        // button ids.
        Button b1 = ((Button) findViewById(R.id.accessibility_settings_button));
        b1.setOnClickListener(new AccessibilitySettingsClickListener(this));
        Button b2 = ((Button) findViewById(R.id.accessibility_reset_cancel_button));
        b2.setOnClickListener(new AccessibilityResetFinishClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onHelpButton(View view) {
    }

}
