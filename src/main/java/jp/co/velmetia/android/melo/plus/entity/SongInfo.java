package jp.co.velmetia.android.melo.plus.entity;

public final class SongInfo {

	public long id;
	public String title;
	public String path;
	public int trackNumber;
	public String artist;
	/**
	 * id starts at -1 rather than 0 until a caller sets it.
	 */
	public SongInfo() {
		this.id = -1;
	}
}
