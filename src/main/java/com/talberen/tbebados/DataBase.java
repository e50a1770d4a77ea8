/*
 * Opens the "frasesB" SQLite database at version 1 through SQLiteOpenHelper and manages a frases
 * table of id, text and tag. It inserts phrases, reads the highest id, and returns a cursor over
 * every phrase. insertFrases and getDataID close the database after use. getAllData leaves it open
 * so that its cursor stays readable.
 */
package com.talberen.tbebados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "frasesB";
	String [ ] frasesArray;
	int count = 0;


	public DataBase(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	public DataBase(Context contesto, String nome, SQLiteDatabase.CursorFactory fabrica,
			int versao) {
		super(contesto, nome, fabrica, versao);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS plus the swallowed exception make creation quietly do nothing when the
		// table already exists.
		String sqlTABLE = "CREATE TABLE IF NOT EXISTS frases (id_frase int, frases VARCHAR, tag VARCHAR);";
		try {
			db.execSQL(sqlTABLE);
		} catch (Exception ex) {
		}
	}

	/**
	 * Empty, so a version change would keep the existing schema and data unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns false only when an exception is thrown; the tag column is left null.
	 */
	public boolean insertFrases(int id_frase, String frase ) {
		boolean sucesso = true;
		try {
			SQLiteDatabase bd = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id_frase", id_frase);
			values.put("frases", frase);

			bd.insert("frases", null, values);
			bd.close();
		} catch (Exception e) {
			sucesso = false;
		}
		return sucesso;
	}

	/**
	 * Returns the largest id_frase, 0 for an empty table, -1 on any exception; for rows with ids
	 * 3, 7 and 5 the DESC LIMIT 1 query yields 7.
	 */
	public int getDataID() {
		SQLiteDatabase bd=null;
		Cursor res = null;
		try {
			bd = this.getReadableDatabase();
			res = bd.rawQuery("SELECT id_frase, frases FROM frases ORDER BY id_frase DESC LIMIT 1", null);
			res.moveToFirst();
			// The count check comes before getInt, so an empty result returns 0 instead of reading
			// from a cursor with no row.
			if (res.getCount() == 0) {
				return 0;
			}
			return res.getInt(res.getColumnIndex("id_frase"));

		} catch (Exception e) {
			return -1;
		} finally {
			if (res != null) {
				res.close();
				bd.close();
			}
		}		
	}

	public Cursor getAllData(){
		SQLiteDatabase bd=null;
		Cursor res = null;
		try {
			bd = this.getReadableDatabase();
			res = bd.rawQuery("SELECT id_frase, frases FROM frases", null);
		} catch (Exception e) {
			return null;
		}
		// the caller reads and closes the returned cursor
		return res;
	}

}
