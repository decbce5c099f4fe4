/*
 * Holds the icon drawable and label string resource IDs for one menu row.
 */
package jp.co.velmetia.android.melo.plus.adapter;

final class MenuItem {
	int iconRes;
	int labelRes;

	public MenuItem(int iconRes, int labelRes) {
		this.iconRes = iconRes;
		this.labelRes = labelRes;
	}
}
