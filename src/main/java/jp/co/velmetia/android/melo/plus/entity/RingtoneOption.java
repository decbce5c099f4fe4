package jp.co.velmetia.android.melo.plus.entity;

public final class RingtoneOption {

	public int kind;
	public int sortOrder;
	public int priority;
	public String label;
	/**
	 * A boxed Integer, so unlike the other numbers it can be null.
	 */
	public Integer value;
	public int level;
}
