/*
 * Holds a menu entry's id and its string and drawable resource ids, fixed at construction;
 * PopupMenu reads them when it builds each row.
 */
package com.norvedor.smarteducation.widget;

/** One entry of PopupMenu. */
public class MenuItem {
	private final int itemId;
	private final int titleRes;
	private final int iconRes;

	public MenuItem(int itemId, int titleRes, int iconRes) {
		this.itemId = itemId;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}

	public int getItemId() {
		return itemId;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getIconRes() {
		return iconRes;
	}
}
