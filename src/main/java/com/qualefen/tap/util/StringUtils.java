package com.qualefen.tap.util;

/**
 * String helpers of the tap SDK.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Joins the parts with the separator between them: ("&", {"a=1", "b=2"}) gives "a=1&b=2".
	 */
	public static String join(String separator, String[] parts) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				b.append(separator);
			}
			b.append(parts[i]);
		}
		return b.toString();
	}
}
