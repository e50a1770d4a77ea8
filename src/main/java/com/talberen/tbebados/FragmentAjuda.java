/*
 * Shows the help text over a background chosen by a stored setting. onCreateView calls selectConf,
 * which opens the "frasesB" database twice and creates the conf and fundo tables if they are
 * missing. It then queries both tables and moves each cursor to its first row. The first fundo
 * value then picks the background: "0" is the default drawable, "1" is dark gray, and anything
 * else is treated as an image URI. Both cursors and both database handles are closed only after
 * that read, so selectConf must run first.
 */
package com.talberen.tbebados;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

public class FragmentAjuda extends Fragment{

	SQLiteDatabase bd, bdF;
	Cursor cursorConf, cursorF;

	RelativeLayout rl1;
	Drawable mDrawable;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ajuda, container, false);

		TextView textAjuda = (TextView) view.findViewById(R.id.textAjuda);
		textAjuda.setText(getString(R.string.textAjuda));

		rl1 = (RelativeLayout) view.findViewById(R.id.relativeAjuda);
		
		selectConf();
		
		// Reads the current row, which selectConf positions only when both conf and fundo have
		// rows.
		String fundo = cursorF.getString(cursorF.getColumnIndex("fundo"));		
		if(fundo.equals("0")) {			 
			rl1.setBackgroundResource(R.drawable.background);
		}
		else if(fundo.equals("1"))
			rl1.setBackgroundColor(Color.parseColor("#444444"));
		else{
			// Any other stored value is parsed as a content URI, such as that of a picked image.
			Uri photoUri = Uri.parse(fundo); 
			try { 
				ContentResolver cr = getActivity().getContentResolver();
				InputStream in = cr.openInputStream(photoUri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000
				// image becomes 1000x750.
				options.inSampleSize=4;
				Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
				in.close();
				BitmapDrawable ob = new BitmapDrawable(bmp);
				rl1.setBackgroundDrawable(ob); 
			} catch (Exception e) { 
				// Any failure opening or decoding the image falls back to the default background.
				rl1.setBackgroundResource(R.drawable.background);
			}

		}
		cursorConf.close();
		cursorF.close();
		bd.close();
		bdF.close();
		return view;
	}

	public void selectConf(){
		
		abreCriaBanco();
		abreCriaTableFundo();

		cursorConf = bd.rawQuery("SELECT level, genre FROM conf", null);
		cursorF = bdF.rawQuery("SELECT fundo FROM fundo", null);

		// Both cursors move only when both tables are non-empty.
		if(cursorConf.getCount() != 0 && cursorF.getCount() != 0 ){
			cursorConf.moveToFirst();
			cursorF.moveToFirst();
		}
	}

	public void abreCriaTableFundo() {

		try {
			// Same database file as the DataBase helper; an exception here leaves bdF as it was.
			bdF = getActivity().openOrCreateDatabase("frasesB", Context.MODE_PRIVATE, null);
			String sql = "CREATE TABLE IF NOT EXISTS fundo (fundo text);";
			bdF.execSQL (sql);
		} catch (Exception e) {             
		}
	}

	public void abreCriaBanco() {

		try {
			// An exception here leaves bd as it was, and the query in selectConf then uses that
			// value.
			bd = getActivity().openOrCreateDatabase("frasesB", Context.MODE_PRIVATE, null);
			String sql1 = "CREATE TABLE IF NOT EXISTS conf (level int, genre int);";
			bd.execSQL (sql1);
		} catch (Exception e) {             
		}
	}
}
