package jp.co.velmetia.android.melo.plus.entity;

/**
 * Plain record with public fields and no checks. hidden starts false.
 */
public final class AudioRecord {

	public String title;
	public long duration;
	public int rating;
	public int playCount;
	public long dateAdded;
	public boolean hidden;
}
