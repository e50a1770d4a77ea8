package com.talberen.tbebados;

/**
 * A drawer row: the user head (icon, user, email), a title label, or an item (string resource and
 * icon).
 */
public class DrawerItem {

	String ItemName, email;
	String title;
	int itemNameResID, imgResID;

	public DrawerItem(int imgResID, String user, String email) {
		this.imgResID = imgResID;
		this.ItemName = user;
		this.email = email;
	}

	public DrawerItem(String title) {
		this.title = title;
	}

	public DrawerItem(int itemNameResID, int imgResID) {
		this.itemNameResID = itemNameResID;
		this.imgResID = imgResID;
	}

	public String getTitle() {
		return title;
	}

	public String getItemName() {
		return ItemName;
	}
}
