/*
 * Holds a group's header label together with its raw row values for sorting.
 */
package jp.co.velmetia.android.common.contacts;

final class GroupRow {
	String title;
	String[] values;
	
	public GroupRow(String title, String[] values) {
		this.title = title;
		this.values = values;
	}
}
