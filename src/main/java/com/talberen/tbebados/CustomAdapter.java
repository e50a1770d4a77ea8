/*
 * Renders a mixed list of ListCustom entries as one of three row kinds: a header with a title, an
 * item with icon, name and level, or an item with a second icon and text. Each row inflates one
 * layout that holds all three sub-layouts, and shows one while hiding the other two. Rows are
 * recycled: the looked-up child views are kept in a holder stored as the view's tag when the row
 * is first inflated. Which kind a row gets depends on which of the entry's fields are non-null,
 * with the title checked first.
 */
package com.talberen.tbebados;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<ListCustom>{

	Context context;
	int layoutResID;	
	List<ListCustom> itemList;

	SQLiteDatabase bd;
	Cursor cursorC;

	int level, genre;
	int value = 0;

	/**
	 * The context is later cast to Activity in getView to get an inflater, so it must be an
	 * Activity.
	 */
	public CustomAdapter(Context context, int layoutResourceID, List<ListCustom> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		itemList = listItems;
		layoutResID = layoutResourceID;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		itemHolder holder = null;

		// With no recycled view, inflate once and look up every child once, so scrolling reuses
		// the holder instead of calling findViewById again.
		if(view == null) {
			LayoutInflater inflater =((Activity)context).getLayoutInflater();

			holder = new itemHolder();
			view = inflater.inflate(layoutResID, parent, false);
			holder.ItemName = (TextView)view.findViewById(R.id.item);
			holder.itemFundo = (TextView)view.findViewById(R.id.nameB);
			holder.icon = (ImageView)view.findViewById(R.id.icon);
			holder.iconB = (ImageView)view.findViewById(R.id.iconB);
			holder.title = (TextView)view.findViewById(R.id.title);
			holder.level = (TextView)view.findViewById(R.id.level);
			holder.headerLayout = (LinearLayout)view.findViewById(R.id.headerLayout);
			holder.itemLayout = (LinearLayout)view.findViewById(R.id.itemLayout);
			holder.itemLayout2 = (LinearLayout)view.findViewById(R.id.itemLayout2);
			view.setTag(holder);
		}
		else {				
			// A recycled view carries the holder set above; this relies on every row view coming
			// from this method.
			holder = (itemHolder) view.getTag();
		}

		ListCustom dItem = itemList.get(position);

		// Title wins: an entry with both a title and an item name is drawn as a header.
		if(dItem.getTitle() != null) {

			// Every branch sets all three visibilities, because a recycled view may last have
			// shown a different row kind.
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.INVISIBLE);
			holder.itemLayout2.setVisibility(View.INVISIBLE);
			holder.title.setText(dItem.getTitle());
		}

		else if(dItem.getItemName() != null){

			holder.headerLayout.setVisibility(View.INVISIBLE);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.itemLayout2.setVisibility(View.INVISIBLE);		
			holder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));
			holder.ItemName.setText(dItem.getItemName());
			holder.level.setText(dItem.getItemLevel());
		}
		else{
			holder.headerLayout.setVisibility(View.INVISIBLE);
			holder.itemLayout.setVisibility(View.INVISIBLE);
			holder.itemLayout2.setVisibility(View.VISIBLE);
			holder.iconB.setImageDrawable(view.getResources().getDrawable(dItem.getImgId()));
			holder.itemFundo.setText(dItem.getItemFundo());

		}

		return view;

	}

	private static class itemHolder {
		TextView ItemName, level, itemFundo;
		ImageView icon, iconB;
		TextView title;
		LinearLayout headerLayout, itemLayout, itemLayout2;

	}

}
