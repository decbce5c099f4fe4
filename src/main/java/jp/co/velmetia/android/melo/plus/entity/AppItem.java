package jp.co.velmetia.android.melo.plus.entity;

import android.graphics.drawable.Drawable;

/**
 * アプリケーション一覧表示用リスト行に関する情報
 */
public final class AppItem {

	/** アイコン画像 */
	private Drawable icon;
	/** アプリ名 */
	private String title;

	/** 概要欄表示メッセージ*/
	private String summary;

	/** 詳細欄表示メッセージ*/
	private String detail;
	/**
	 * Setters store values as given with no checks, so null and any int are accepted.
	 */
	private int position;
	private int sortIndex;
	private int mode;
	/**
	 * Rows start enabled unless setEnabled(false) is called.
	 */
	private boolean enabled = true;

	private int state;
	/**パッケージ名*/
	private String packageName;

	/**クラス名*/
	private String className;

	public Drawable getIcon() {
		return this.icon;
	}

	public void setIcon(final Drawable icon) {
		this.icon = icon;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(final String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(final String detail) {
		this.detail = detail;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * Returns 0 before any setState call and 1 after one, whatever argument was passed.
	 */
	public int getState() {
		return state;
	}

	public void setState(final int state) {
		// 引数によらず常に1を設定する
		this.state = 1;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(final int position) {
		this.position = position;
	}



	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(final int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(final int mode) {
		this.mode = mode;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(final String className) {
		this.className = className;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(final String packageName) {
		this.packageName = packageName;
	}

}
