package jp.co.velmetia.android.melo.plus.cursor;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.velmetia.android.melo.plus.entity.SongInfo;

/**
 * 着信音のファイル位置データストア
 */
public interface OffsetStore {
	/**
	 * Column names of a stored entry, in order. OffsetTable's PROJECTION repeats the first four in
	 * the same order without lookup_key.
	 */
	public static final String[] DEFAULT_COLUMNS = new String[] {
		"_id",
		"contact_uri",
		"audio_uri",
		"offset",
		"lookup_key"};

    /**
     * Whether any entry has the given audio URI.
     * @param audioUri
     * @return boolean
     */
    public boolean containsAudioUri(Uri audioUri);

	/**
	 * 登録されている着信音リストの件数を取得する。
	 * @return リスト件数
	 */
	public Cursor countAll();

	/**
	 * 登録されている着信音リストをカーソルで取得する。
	 * @return {@link Cursor} 全リスト
	 */
	public Cursor queryAll();

    /**
     * 連絡先 URI からレコードを取得する。
     * @param contactUri 連絡先URIの文字列
     * @return {@link SongInfo}
     */
    public SongInfo findByContactUri(String contactUri);

	/**
	 * ルックアップキーを指定して着信音情報を取得する。
	 * @param lookupKey 連絡先のルックアップキー
	 * @return {@link SongInfo} 着信音情報
	 */
	public SongInfo findByLookupKey(String lookupKey);

    /**
     * 音声の URI で音声のリンクデータ数を取得する。
     * @param audioUri
     * @return レコードの件数
     */
    public int countByAudioUri(String audioUri);

    /**
     * 登録されている着信音リストをリストで取得する。
     * @param audioUri
     * @return {@link ArrayList} 着信音リスト
     */
    public ArrayList listByAudioUri(String audioUri);

    /**
     * 登録されている着信音リストをリストで取得する。
     * @param contactUri
     * @return {@link ArrayList} 着信音リスト
     */
    public ArrayList listByContactUri(String contactUri);

	/**
	 * 着信音の再生位置を保存する。
	 * @param contactUri
	 * @param audioUri
	 * @param offset 再生位置
	 * @param lookupKey
	 */
	 public void save(String contactUri, String audioUri, int offset, String lookupKey);

	 /**
	 * 連絡先を指定してエントリーを削除する。
	 * @param contactUri
	 * @return int
	 */
	public int deleteByContactUri(String contactUri);

	/**
	 * 特定の着信音のエントリーを削除する。
	 * @param audioUri
	 * @return int
	 */
	 public int deleteByAudioUri(String audioUri);

	 /**
	  * 重複検出
	  * @param contactUri
	  * @return boolean
	  */
	 public boolean containsUri(Uri contactUri);
}
