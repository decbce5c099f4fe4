/*
 * Fixed set of three states backed by the strings "0", "1" and "2", kept as preference text.
 * fromString maps null, "0" or any unknown text to NONE, so toString and fromString round-trip all
 * three states.
 */
package com.qualefen.tap.sdk.android.model;

public final class SidState {

	public static final SidState NONE = new SidState(null);
	public static final SidState ONE = new SidState("1");
	public static final SidState TWO = new SidState("2");

	private String value;

	private SidState(String value) {
		// NONE stores "0", so toString never returns null.
		if (value == null) value = "0";
		this.value = value;
	}

	public static SidState fromString(String value) {
		if (value == null || value.equals("0")) return SidState.NONE;
		if (value.equals("1")) return SidState.ONE;
		if (value.equals("2")) return SidState.TWO;
		return SidState.NONE;
	}

	@Override
	public final String toString() {
		return this.value;
	}
}
