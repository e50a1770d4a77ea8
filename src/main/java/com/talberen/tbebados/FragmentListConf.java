/*
 * Shows a six-row settings list for phrase difficulty, screen background and category, and keeps
 * those choices in two tables of the local SQLite database frasesB. On creation the tables are
 * made if needed, selectBD loads the stored codes or inserts defaults, and the rows are built from
 * the labels it sets. Tapping a value row opens a dialog, and each choice writes through updateBD,
 * then rebuilds dataList with a fresh adapter. A gallery pick goes through onActivityResult, which
 * saves a JPEG copy and sends it to a crop screen. When the crop returns, it stores the file URI
 * and relabels the background row.
 */
package com.talberen.tbebados;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentListConf extends Fragment {

	public static final String TAG = "FragmentListConfg";

	/**
	 * Stored codes are 0, 1 and 2 for easy, medium and hard, and 99 for free; selectBD loads the
	 * code and the level dialog changes it.
	 */
	int level = 0;															// nível das frases
	/**
	 * Stored genre code: 0 general, 3 series, 99 all; selectBD loads it and the category dialog
	 * changes it.
	 */
	int genre = 0;

	int value;																// valor do Count

	String levelS; 															// String para nível

	String genreS;
	
	/**
	 * Holds the label shown in row 3, not the value stored in the fundo table.
	 */
	String fundoS;															// string do fundo

	/**
	 * Both handles open the same database file; selectBD closes them, and each write reopens them
	 * first.
	 */
	SQLiteDatabase bd, bdF;													// variável para abrir o banco de dados

	Cursor cursorC, cursorF;												// cursor para o banco

	CustomAdapter adapter;													// customAdapter

	List<ListCustom> dataList;

	List<ListCustom> dataFundo;												// lista para mostrar o fundo da janela

	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_listconf, container, false);

		// Both open methods must run before selectBD, because it queries through bd and bdF and
		// then closes them.
		abreCriaBanco();

		abreCriaTableFundo();

		selectBD();

		dataList = new ArrayList<ListCustom>();

		listView = (ListView) view.findViewById(R.id.list);

		// Row order is fixed: 0 difficulty header, 1 level, 2 background header, 3 background, 4
		// category header, 5 category. isEnabled, the click handler and onActivityResult rely on
		// these positions, so every rebuild must add rows in this order.
		dataList.add(new ListCustom(getString(R.string.dificult)));
		
		// When conf already had a row, the codes read by selectBD become labels; otherwise the
		// Easy and General labels match the 0,0 row that selectBD has just inserted.
		if(cursorC.getCount() > 0){
		// Nível
		switch (level) {
		case 0:
			levelS = getString(R.string.easy);
			break;
		case 1:
			levelS = getString(R.string.medium);
			break;
		case 2:
			levelS = getString(R.string.hard);
			break;
		case 99:																// caso seja livre
			levelS = getString(R.string.livre);
			break;
		}
		switch(genre){
		case 0:
			genreS = getString(R.string.geral);
			break;
		case 3:
			genreS = getString(R.string.series);
			break;
		case 99:
			genreS = getString(R.string.all);
			break;
		}
		}else{
			levelS = getString(R.string.easy);
			genreS = getString(R.string.geral);
		}

		dataList.add(new ListCustom(getString(R.string.level), levelS, R.drawable.iconlistconf));

		dataList.add(new ListCustom(getString(R.string.back)));

		dataList.add(new ListCustom(getString(R.string.back), fundoS,
				R.drawable.iconlistconf));
		
		dataList.add(new ListCustom(getString(R.string.cat)));

		dataList.add(new ListCustom(getString(R.string.cat), genreS, R.drawable.iconlistconf));

		// The anonymous subclass only overrides isEnabled, and the same subclass is created again
		// after every change.
		adapter = new CustomAdapter(getActivity(), R.layout.customlist, dataList) {

			@Override
			public boolean isEnabled(int position) {
				// Positions 0, 2 and 4 are header rows and cannot be clicked.
				if (position == 0 || position == 2 || position == 4) {
					return false;
				} else {
					return true;
				}
			}
		};

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Level dialog: all four radio buttons share one listener, which tells the choice
				// apart by comparing the button text with the localized labels, so those texts
				// must match the strings exactly.
				if (position == 1) {
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.conf_level);

					final RadioButton livre = (RadioButton) dialog
							.findViewById(R.id.livre);
					final RadioButton easy = (RadioButton) dialog
							.findViewById(R.id.easy);
					final RadioButton medium = (RadioButton) dialog
							.findViewById(R.id.medium);
					final RadioButton hard = (RadioButton) dialog
							.findViewById(R.id.hard);

					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							RadioButton rb = (RadioButton) v;
							if (rb.getText().equals(getString(R.string.livre))) {
								// Free, medium and hard first show a notice: argument 0 gives the
								// free-level text and argument 1 the harder-level text; easy shows
								// none.
								dialogLevel(0);
								level = 99;
								levelS = getString(R.string.livre);
							} else {
								if (rb.getText().equals(getString(R.string.easy))) {
									level = 0;
									levelS = getString(R.string.easy);
								} else {
									if (rb.getText().equals(getString(R.string.medium))){
										dialogLevel(1);
										level = 1;
										levelS = getString(R.string.medium);
									}else {
										if (rb.getText().equals(getString(R.string.hard))) {
											dialogLevel(1);
											level = 2;
											levelS = getString(R.string.hard);
										}
									}
								}
							}
							// Level codes are 0, 1, 2 or 99, never 3, so updateBD takes its first
							// branch and writes only conf.level; the 100 and the empty string are
							// ignored there.
							updateBD(level, 100, "");

							// The six rows are rebuilt with the new label under a new adapter
							// instead of editing row 1 in place.
							dataList.clear();

							dataList.add(new ListCustom(getString(R.string.dificult)));
							dataList.add(new ListCustom(getString(R.string.level), levelS, R.drawable.iconlistconf));
							dataList.add(new ListCustom(getString(R.string.back)));
							dataList.add(new ListCustom(getString(R.string.back), fundoS, R.drawable.iconlistconf));
									
							dataList.add(new ListCustom(getString(R.string.cat)));
							dataList.add(new ListCustom(getString(R.string.cat), genreS, R.drawable.iconlistconf));
							
							adapter = new CustomAdapter(getActivity(), R.layout.customlist, dataList) {

								@Override
								public boolean isEnabled(int position) {
									if (position == 0 || position == 2 || position == 4) {
										return false;
									} else {
										return true;
									}
								}
							};

							listView.setAdapter(adapter);

							dialog.dismiss();

						}
					};
					easy.setOnClickListener(listener);
					medium.setOnClickListener(listener);
					hard.setOnClickListener(listener);
					livre.setOnClickListener(listener);

					dialog.show();
				}

				// Background dialog: its three choices use a plain adapter, which sits in the
				// shared adapter field until a choice rebuilds the main list.
				if (position == 3) {
					final Dialog dialog = new Dialog(getActivity());

					dialog.setContentView(R.layout.listconf);
					dialog.setTitle(getString(R.string.back));

					dataFundo = new ArrayList<ListCustom>();

					ListView listBack = (ListView) dialog.findViewById(R.id.list);

					dataFundo.add(new ListCustom(R.drawable.ic_gallery_back, getString(R.string.gallery)));
					dataFundo.add(new ListCustom(R.drawable.ic_default_back, getString(R.string.defaultS)));
					dataFundo.add(new ListCustom(R.drawable.ic_menu_block, getString(R.string.blank)));

					adapter = new CustomAdapter(getActivity(), R.layout.customlist, dataFundo);
					listBack.setAdapter(adapter);

					listBack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Choice 0 opens the gallery, 1 restores the default
									// background, 2 sets a blank one.
									switch (position) {
									case 0:
										Intent photoPickerIntent = new Intent(
												Intent.ACTION_PICK);
										photoPickerIntent.setType("image/*");
										// Request code 0 returns to onActivityResult. The label
										// switches to Custom once the cropped image is stored.
										startActivityForResult(photoPickerIntent, 0);
										break;
									case 1:
										// Stored fundo values: "0" default, "1" blank, anything
										// else an image URI. This compares with the label shown now
										// and writes only on a change.
										if (!fundoS.equals(getString(R.string.defaultS))) {
											fundoS = getString(R.string.defaultS);
											// A first argument of 3 with genre 100 selects
											// updateBD's fundo branch, where the string is bound
											// as a query parameter.
											updateBD(3, 100, "0");
										}
										break;

									case 2:

										if (!fundoS.equals(getString(R.string.blank)) ) {
											fundoS = getString(R.string.blank);
											updateBD(3, 100, "1");
										}
										break;
									}

																		// This runs after every choice, the gallery pick
																		// included, and it puts the main-list adapter back
																		// into the adapter field that onActivityResult later
																		// notifies.
																		dataList.clear();

				    					dataList.add(new ListCustom(getString(R.string.dificult)));
				    					dataList.add(new ListCustom(getString(R.string.level), levelS,R.drawable.iconlistconf));
				    					dataList.add(new ListCustom(getString(R.string.back)));
				    					dataList.add(new ListCustom(getString(R.string.back), fundoS, R.drawable.iconlistconf));
				    					
				    					dataList.add(new ListCustom(getString(R.string.cat)));
				    					dataList.add(new ListCustom(getString(R.string.cat), genreS, R.drawable.iconlistconf));
				    					
				    					adapter = new CustomAdapter(getActivity(), R.layout.customlist,dataList) {
				    						
				    						@Override
				    						public boolean isEnabled(int position) {
				    							if(position == 0 || position == 2 || position == 4){
				    							return false;
				    							}else{
				    							return true;
				    							}
	    								}
				    					};
				    			
				    					listView.setAdapter(adapter);

									dialog.dismiss();
								}
							});

					dialog.show();
				}
				
				// Category dialog: the three checks run in turn, and only the one whose label
				// equals the tapped button's text sets genre.
				if(position == 5){
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.conf_cat);

					final RadioButton all = (RadioButton) dialog.findViewById(R.id.all);
					final RadioButton geral = (RadioButton) dialog.findViewById(R.id.general);
					final RadioButton series = (RadioButton) dialog.findViewById(R.id.series);

					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							RadioButton rb = (RadioButton) v;
							
							if (rb.getText().equals(getString(R.string.all))) {
								genre = 99;
								genreS = getString(R.string.all);
							}
							if (rb.getText().equals(getString(R.string.geral))) {
								genre = 0;
								genreS = getString(R.string.geral);
							}
							if (rb.getText().equals(getString(R.string.series))){
								genre = 3;
								genreS = getString(R.string.series);
							}
							Log.i("genero", ""+genre);
							// Passing 3 as the level routes to the genre branch, and genre is 0, 3
							// or 99, never 100, so the fundo table is left alone. Example:
							// choosing series runs UPDATE conf SET genre = 3.
							updateBD(3, genre, ""); 
							
							dataList.clear();

							dataList.add(new ListCustom(getString(R.string.dificult)));
							dataList.add(new ListCustom(getString(R.string.level), levelS,R.drawable.iconlistconf));
							dataList.add(new ListCustom(getString(R.string.back)));
							dataList.add(new ListCustom(getString(R.string.back), fundoS,R.drawable.iconlistconf));
									
							dataList.add(new ListCustom(getString(R.string.cat)));
							dataList.add(new ListCustom(getString(R.string.cat), genreS, R.drawable.iconlistconf));
							
							adapter = new CustomAdapter(getActivity(),R.layout.customlist, dataList) {

								@Override
								public boolean isEnabled(int position) {
									if (position == 0 || position == 2 || position == 4) {
										return false;
									} else {
										return true;
									}
								}
							};

							listView.setAdapter(adapter);

							dialog.dismiss();

						}
					};
					all.setOnClickListener(listener);
					geral.setOnClickListener(listener);
					series.setOnClickListener(listener);
					dialog.show();
					
				}
				
			}
		});
		return view;
	}

	// ----------------------------------------------------------
	// -------------------Abre o fundo da tela-------------------
	// ----------------------------------------------------------

	private File localFile;

	/**
	 * Path of the saved copy, set in request 0 and passed to cropImg; localFile keeps the same
	 * path for request 1.
	 */
	String file;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled pick or crop changes nothing.
		if (resultCode != Activity.RESULT_OK)
			return;
		// Request 0 is the gallery pick and request 1 the crop; this fragment starts both, so both
		// results arrive here.
		switch (requestCode) {
		case 0:
			final Uri photoUri = intent.getData();
			try {
				// The picked image is re-encoded as a JPEG at quality 100 into DCIM/EuNunca. Its
				// name follows yyyy-MM-dd_HHmmss.jpg.
				String dir = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM).toString()
						+ "/" + "EuNunca" + "/";
				// Creates the folder if it does not exist yet, so that the file below can be
				// written.
				new File(dir).mkdirs();
				InputStream in = getActivity().getContentResolver()
						.openInputStream(photoUri);
				// The whole picture is decoded into memory at full size before it is written back
				// out.
				Bitmap thePic = BitmapFactory.decodeStream(in);
				in.close();

				file = dir + DateFormat.format("yyyy-MM-dd_HHmmss",
						new Date()).toString() + ".jpg";

				localFile = new File(file);
				localFile.createNewFile();
				FileOutputStream fOut = new FileOutputStream(file);

				thePic.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.close();

				// The crop screen gets the saved path, and its result comes back as request 1.
				cropImg(file);
			} catch (Exception e) {
				// Any failure while reading, writing or launching the crop is only logged, and the
				// stored background stays unchanged.
				Log.i("request 0", "" + e);
			}

			break;
		case 1:

			// The stored value is the file: URI of the saved copy, so selectBD later finds neither
			// "0" nor "1" and shows Custom.
			updateBD(3, 100, String.valueOf(Uri.fromFile(localFile)));
			fundoS = getString(R.string.custom);
			// Only row 3 is replaced, in the list held by the adapter from the last rebuild, so
			// notifyDataSetChanged is enough here.
			dataList.set(3, new ListCustom(getString(R.string.back), fundoS, R.drawable.iconlistconf));
			adapter.notifyDataSetChanged();
			Log.i("DONE", "DONE");

		}
	}

	/**
	 * Starts the crop screen for the saved image, and the result returns to onActivityResult with
	 * request code 1; a failure to start it is only logged.
	 */
	public void cropImg(String file) {
		try {
			// create explicit intent
			Intent intent = new Intent(getActivity(), CropImage.class);

			// tell CropImage activity to look for image to crop
			intent.putExtra("image-path", file);

			// allow CropImage activity to rescale image
			intent.putExtra("scale", true);

			// aspect ratio of the crop area
			intent.putExtra("aspectX", 5);
			intent.putExtra("aspectY", 6);

			// start activity CropImage with certain request code and listen
			// for
			// result
			startActivityForResult(intent, 1);

		} catch (Exception e) {

			Log.i("crop", "" + e);

		}
	}

	// ------------------------------------------------------------------
	// ------------------------- BANCO DE DADOS  ------------------------
	// ------------------------------------------------------------------

	public void abreCriaBanco() {
		try {
			// Both open methods use the same database file.
			bd = getActivity().openOrCreateDatabase("frasesB", Context.MODE_PRIVATE, null);

			// The code expects a single row here, since its updates have no WHERE clause and its
			// reads take the first row.
			String sql = "CREATE TABLE IF NOT EXISTS conf (level int, genre int);";
			bd.execSQL(sql);
		} catch (Exception e) {
		}

	}

	/**
	 * Opens the same database again into bdF and makes the one-column fundo table; any error is
	 * swallowed.
	 */
	public void abreCriaTableFundo() {
		try {
			bdF = getActivity().openOrCreateDatabase("frasesB", Context.MODE_PRIVATE, null);

			String sql = "CREATE TABLE IF NOT EXISTS fundo (fundo text);";

			bdF.execSQL(sql);

		} catch (Exception e) {
		}

	}

	/**
	 * Reopens bdF before appending a background value and closes it afterwards; errors are
	 * swallowed.
	 */
	public void insertF(String fundo) {
		try {
			abreCriaTableFundo();
			String sql = "INSERT INTO fundo (fundo) VALUES (?);";

			bdF.execSQL(sql, new Object[] { fundo });
			bdF.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Reads the first row of each table. If either table is empty, it inserts defaults into both
	 * (fundo "0" and conf 0,0), even when only one of them was empty.
	 */
	public void selectBD() {
		try {
			cursorC = bd.rawQuery("SELECT level, genre FROM conf", null);
			cursorF = bdF.rawQuery("SELECT fundo FROM fundo", null);
			if (cursorC.getCount() == 0 || cursorF.getCount() == 0) {
				fundoS = getString(R.string.defaultS);
				insertF("0");
				insert(0, 0); // level e genre
			} else {
				cursorC.moveToFirst();
				cursorF.moveToFirst(); 
				level = cursorC.getInt(cursorC.getColumnIndex("level"));
				Log.i("level", ""+level);
				genre = cursorC.getInt(cursorC.getColumnIndex("genre"));
				
				// The stored background value becomes a label: "0" default, "1" blank, anything
				// else custom.
				if (cursorF.getString(cursorF.getColumnIndex("fundo"))
						.equals("0")) {
					fundoS = getString(R.string.defaultS);
				} else {
					if(cursorF.getString(cursorF.getColumnIndex("fundo"))
							.equals("1"))
					fundoS = getString(R.string.blank);
					else
					fundoS = getString(R.string.custom);
				}
				value = cursorC.getCount();
			}
			// The handles are closed here, so later writes in updateBD and insert reopen them
			// before use.
			bd.close();
			bdF.close();
			cursorC.close();
			cursorF.close();

		} catch (Exception e) {
			Log.i("selected", "" + e);
		}

	}

	/**
	 * The first parameter also acts as a selector: a value other than 3 is written to conf.level,
	 * 3 with a genre other than 100 writes conf.genre, and 3 with genre 100 writes fundo from the
	 * string. Example: updateBD(3, 100, "1") runs UPDATE fundo SET fundo = '1' on every row.
	 */
	public void updateBD(int level, int genre, String fundo) {
		try {

			abreCriaBanco();
			if (level != 3) {
				String sql = "UPDATE conf SET level = " + level + ";";

				bd.execSQL(sql);

			} else {
				if (genre != 100) {
					String sql = "UPDATE conf SET genre = " + genre + ";";

					bd.execSQL(sql);
					Log.i("sqlGenero", ""+sql);

				} else {
                    abreCriaTableFundo();
					String sql = "UPDATE fundo SET fundo = ?;";

					bdF.execSQL(sql, new Object[] { fundo });

				}
			}
			bd.close();
			bdF.close();

		} catch (Exception e) {
			Log.i("updateBD", "" + e);
		}
	}

	/**
	 * Reopens bd and appends one conf row from the two codes, then closes it; errors are
	 * swallowed.
	 */
	public void insert(int level, int genre) {
		try {
			abreCriaBanco();
			String sql = "INSERT INTO conf (level, genre) VALUES (" + level + "," + genre + ");";
			bd.execSQL(sql);
			bd.close();

		} catch (Exception e) {
		}
	}

	// ---------------MENSAGEM DE AVISO SOBRE O NÍVEL ESCOLHIDO---------------

	public void dialogLevel(int l) {

		// Shows a title-less notice with one button that only closes it; l equal to 1 gives the
		// medium/hard text, and any other value gives the free-level text. Errors are dropped
		// silently.
		try {

			final Dialog dialogMedium = new Dialog(getActivity());
			dialogMedium.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogMedium.setContentView(R.layout.custom_dialog_level);

			TextView tv = (TextView) dialogMedium.findViewById(R.id.textLevel);
			
			if(l == 1){
				tv.setText(getString(R.string.alertLevel));
			}else{
			tv.setText(getString(R.string.alertLevelLivre));
			}
			Button bt = (Button) dialogMedium.findViewById(R.id.btLevel);
			bt.setText(getString(R.string.buttonDialog));

			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialogMedium.dismiss();
				}
			});
			dialogMedium.show();

		} catch (Exception e) {

		}

	}

}
