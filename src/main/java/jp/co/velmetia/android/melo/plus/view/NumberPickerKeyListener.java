/*
 * Key listener for a NumberPicker's text field. It first lets NumberKeyListener drop characters
 * outside NumberPicker.acceptedChars. It then rejects any edit whose resulting text parses to more
 * than the picker's maxValue.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.text.Spanned;
import android.text.method.NumberKeyListener;

final class NumberPickerKeyListener extends NumberKeyListener {

	final NumberPicker picker;

	private NumberPickerKeyListener(NumberPicker numberpicker) {
		super();
		picker = numberpicker;
	}

	NumberPickerKeyListener(NumberPicker numberpicker, byte ignored) {
		this(numberpicker);
	}

	@Override
	public final CharSequence filter(CharSequence source, int start,
			int end, Spanned dest, int dstart, int dend) {
		CharSequence res = super.filter(source, start, end, dest,
				dstart, dend);
		// A null result from the base filter means the input was left as is, so the original typed
		// range is used.
		if (res == null) {
			res = source.subSequence(start, end);
		}
		StringBuilder stringBuilder = new StringBuilder();
		String text = stringBuilder.append("").toString() + dest.subSequence(0, dstart)
				+ res + dest.subSequence(dend, dest.length());
		// An empty result is allowed, so the user can clear the field before typing a new number.
		if ("".equals(text)) {
			return text;
		}
		int val = picker.parseValue(text);
		// Example: with maxValue 59 and "5" in the field, typing "9" gives 59 and is kept, while
		// typing "6" would give 56, also kept. Adding "3" to "59" gives 593, which is over 59, so
		// "" blocks it.
		if (val > picker.maxValue) {
			return "";
		} else {
			return res;
		}

	}

	@Override
	protected final char[] getAcceptedChars() {
		return NumberPicker.acceptedChars;
	}

	@Override
	public final int getInputType() {
		// 2 is InputType.TYPE_CLASS_NUMBER, so the soft keyboard opens in number mode.
		return 2;
	}
}
