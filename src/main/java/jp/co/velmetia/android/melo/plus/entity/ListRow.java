package jp.co.velmetia.android.melo.plus.entity;

import android.graphics.drawable.Drawable;

/**
 * Display data for one list row. Setters store values as given, with no checks.
 */
public final class ListRow {

	/** アイコン画像 */
	private Drawable icon;
	/** キャプション */
	private String caption;

	private String text;

	private int count;

	private int rank;

	/**
	 * Link to the Slot, and through it the RingtoneOption, that this row shows. It is null until
	 * set.
	 */
	private Slot slot;
	public int getCount() {
		return count;
	}

	public void setCount(final int count) {
		this.count = count;
	}
	public void setText(final String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
	public void setRank(final int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}
	public void setSlot(final Slot slot) {
		this.slot = slot;
	}

	public Slot getSlot() {
		return slot;
	}

	public void setCaption(final String caption) {
		this.caption = caption;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public void setIcon(final Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Plain int stored as given. This class gives it no meaning.
	 */
	private int flags;
	public void setFlags(final int flags) {
		this.flags = flags;
	}
	public int getFlags() {
		return flags;
	}
}
