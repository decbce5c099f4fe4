/*
 * Input filter for a NumberPicker's text field. When the picker has displayedValues, it accepts an
 * edit only if the resulting text is a case-insensitive prefix of one of them. Otherwise it hands
 * the edit to the picker's numberInputFilter.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.text.InputFilter;
import android.text.Spanned;

final class NumberPickerInputFilter implements InputFilter {

	final NumberPicker picker;

	private NumberPickerInputFilter(NumberPicker numberpicker) {
		super();
		picker = numberpicker;
	}

	/**
	 * The byte argument is ignored and only picks this constructor over the private one.
	 */
	NumberPickerInputFilter(NumberPicker numberpicker, byte ignored) {
		this(numberpicker);
	}

	@Override
	public final CharSequence filter(CharSequence source, int start,
			int end, Spanned dest, int dstart, int dend) {
		CharSequence result = null;
		if (picker.displayedValues != null) {
			String typed = String.valueOf(source.subSequence(start, end));
			StringBuilder builder = new StringBuilder();
			builder.append(dest.subSequence(0, dstart));
			builder.append(typed);
			builder
					.append(dest.subSequence(dend, dest.length()));
			// Example: with values "Jan" and "Feb" and the field holding "F", typing "e" gives
			// candidate "fe", which "feb" starts with, so "e" is kept. Typing "x" gives "fx",
			// which matches nothing.
			String candidate = String.valueOf(builder).toLowerCase();
			for (String s : picker.displayedValues) {
				String value = s.toLowerCase();
				if (value.startsWith(candidate))
					return typed;
			}
			// Returning "" drops the typed characters, so the field keeps its old text.
			result = "";
		} else {
			return picker.numberInputFilter.filter(source, start, end, dest, dstart,
					dend);
		}
		return result;
	}
}
