package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.velmetia.android.melo.plus.R;

/**
 * Number picker of SleepTimerDialog and SnoozeDialog: an inc button, a text field and a dec button
 * (layout number_picker). A tap steps the value by one, a long press repeats the step every
 * {@code speed} ms until NumberPickerButton reports the release, and past either end the value
 * wraps round to the other. Typed digits pass NumberPickerInputFilter and count once the field
 * loses focus, a button is tapped or the value is read.
 */
public class NumberPicker extends LinearLayout
		implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {

	static final char[] acceptedChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
	static final ValueFormatter FORMATTER = new TwoDigitFormatter();

	final Handler handler = new Handler();
	final InputFilter numberInputFilter = new NumberPickerKeyListener(this, (byte) 0);
	private final NumberPickerRepeater repeater = new NumberPickerRepeater(this);
	private final EditText text;
	private ValueFormatter formatter;
	String[] displayedValues;
	int minValue;
	int maxValue;
	int current;
	long speed = 300;
	boolean increment;
	boolean decrement;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		for (int id : new int[] {R.id.number_picker_inc, R.id.number_picker_dec}) {
			NumberPickerButton button = (NumberPickerButton) findViewById(id);
			button.setOnClickListener(this);
			button.setOnLongClickListener(this);
			button.setPicker(this);
		}
		text = (EditText) findViewById(R.id.number_picker_input);
		text.setOnFocusChangeListener(this);
		text.setFilters(new InputFilter[] {new NumberPickerInputFilter(this, (byte) 0)});
		text.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		updateView();
	}

	public final void setRange(int min, int max) {
		minValue = min;
		maxValue = max;
		current = min;
		updateView();
	}

	public final void setInterval(long interval) {
		speed = interval;
	}

	public final void setFormatter(ValueFormatter valueFormatter) {
		formatter = valueFormatter;
		updateView();
	}

	public final void setValue(int value) {
		current = value;
		updateView();
	}

	public final int getValue() {
		commitText();
		return current;
	}

	final void changeCurrent(int value) {
		if (value > maxValue) {
			value = minValue;
		} else if (value < minValue) {
			value = maxValue;
		}
		current = value;
		updateView();
	}

	final void stopIncrement() {
		increment = false;
	}

	final void stopDecrement() {
		decrement = false;
	}

	/** Digits as a number; text that is none counts as the lowest value. */
	final int parseValue(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return minValue;
		}
	}

	@Override
	public void onClick(View v) {
		commitText();
		changeCurrent(v.getId() == R.id.number_picker_inc ? current + 1 : current - 1);
	}

	@Override
	public boolean onLongClick(View v) {
		commitText();
		increment = v.getId() == R.id.number_picker_inc;
		decrement = !increment;
		handler.post(repeater);
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			commitText();
		}
	}

	/** Takes a typed value within the range; anything else puts the current value back. */
	private void commitText() {
		String typed = text.getText().toString();
		if (!"".equals(typed)) {
			int value = parseValue(typed);
			if (value >= minValue && value <= maxValue) {
				current = value;
			}
		}
		updateView();
	}

	private void updateView() {
		text.setText(formatter != null ? formatter.format(current) : String.valueOf(current));
		text.setSelection(text.length());
	}
}
