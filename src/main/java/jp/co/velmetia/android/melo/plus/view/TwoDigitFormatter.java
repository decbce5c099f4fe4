/*
 * Zero-pads an int to two digits, so 7 becomes "07" and 123 stays "123". One builder, formatter
 * and argument array are reused on every call.
 */
package jp.co.velmetia.android.melo.plus.view;

import java.util.Formatter;

final class TwoDigitFormatter implements ValueFormatter {
    final StringBuilder builder = new StringBuilder();
    final Formatter formatter = new Formatter(builder);
    final Object[] formatArgs = new Object[1];

    @Override
    public final String format(int value) {
        formatArgs[0] = value;
        // Without this clear, each result would also contain every earlier one.
        builder.delete(0, builder.length());
        formatter.format("%02d", formatArgs);
        return formatter.toString();
    }
}
