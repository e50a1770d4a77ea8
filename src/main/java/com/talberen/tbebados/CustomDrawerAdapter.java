/*
 * Turns each DrawerItem into a row of one layout that holds three sub-layouts, and keeps visible
 * only the one that matches the item's kind. The kind comes from the item's fields: a non-null
 * email means the user head; otherwise a non-null title means a label; otherwise it is an icon
 * item whose name is a string resource.
 */
package com.talberen.tbebados;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Draws the drawer's three row shapes with custom_drawer_item: the user head, a title label and an
 * item with its icon.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	int layoutResID;
	List<DrawerItem> drawerItemList;

	public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		drawerItemList = listItems;
		layoutResID = layoutResourceID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reused rows skip inflation and still carry the last item's visibility, which is why all
		// three visibilities are set again on every call.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);

		DrawerItem dItem = drawerItemList.get(position);
		View head = view.findViewById(R.id.headLayout);
		TextView title = (TextView) view.findViewById(R.id.drawerTitle);
		View item = view.findViewById(R.id.itemLayout);
		head.setVisibility(dItem.email != null ? View.VISIBLE : View.GONE);
		title.setVisibility(dItem.title != null ? View.VISIBLE : View.GONE);
		item.setVisibility(dItem.itemNameResID != 0 ? View.VISIBLE : View.GONE);

		if (dItem.email != null) {
			((ImageView) view.findViewById(R.id.headIcon)).setImageResource(dItem.imgResID);
			((TextView) view.findViewById(R.id.headUser)).setText(dItem.ItemName);
			((TextView) view.findViewById(R.id.headEmail)).setText(dItem.email);
		} else if (dItem.title != null) {
			title.setText(dItem.title);
		} else {
			((ImageView) view.findViewById(R.id.drawerIcon)).setImageResource(dItem.imgResID);
			((TextView) view.findViewById(R.id.drawerItemName)).setText(dItem.itemNameResID);
		}
		return view;
	}
}
