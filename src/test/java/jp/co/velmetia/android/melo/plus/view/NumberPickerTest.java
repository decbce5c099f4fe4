package jp.co.velmetia.android.melo.plus.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import jp.co.velmetia.android.melo.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picker of the ring-time and snooze dialogs (range 0 to 60, two digits). */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    @Test
    public void thePickerStepsRoundItsRangeAndTakesOnlyDigitsThatFit() {
        SleepTimerDialog dialog = new SleepTimerDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get(), 59);
        dialog.show();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.sleep_timer);
        EditText field = (EditText) picker.findViewById(R.id.number_picker_input);
        View up = picker.findViewById(R.id.number_picker_inc);
        View down = picker.findViewById(R.id.number_picker_dec);

        up.performClick();
        assertEquals("60", field.getText().toString());
        up.performClick();
        assertEquals("00", field.getText().toString());
        down.performClick();
        down.performClick();
        assertEquals("59", field.getText().toString());

        // Typed keys: a digit that would pass 60 and a letter are dropped
        field.setText("");
        AlarmDialogsTest.type(field, "4a57");
        assertEquals("45", field.getText().toString());
        up.performClick();
        assertEquals(46, picker.getValue());
    }
}
