package jp.co.velmetia.android.melo.plus.entity;

public final class Slot {

	/** インデックス */
	private int index;

	/**
	 * Option paired with this index. It is null until setInfo is called.
	 */
	private RingtoneOption info;

	/** インデックス */
	public int getIndex() {
		return index;
	}
	/** インデックス */
	public void setIndex(final int index) {
		this.index = index;
	}

	public RingtoneOption getInfo() {
		return info;
	}

	public void setInfo(final RingtoneOption info) {
		this.info = info;
	}
}
