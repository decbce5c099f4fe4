/*
 * Formats an int into the String shown for it, with each implementation choosing the format.
 */
package jp.co.velmetia.android.melo.plus.view;

public interface ValueFormatter {

	public abstract String format(int i);
}
