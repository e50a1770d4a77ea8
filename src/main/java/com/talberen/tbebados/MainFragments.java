/*
 * Hosts the main screen: a navigation drawer whose entries swap fragments into content_frame, plus
 * a local SQLite store of phrases that is updated from a remote endpoint. On create it picks the
 * endpoint from the locale, shows a one-time level dialog, seeds the conf and fundo tables, shows
 * the phrase fragment, starts an update and builds the drawer. An update runs atualizarFrases,
 * which opens bd and cursorID and fills params, then the downloadFrases task, which reads those
 * same fields and closes the cursor and database when it ends. Every table lives in the one
 * database file frasesB.
 */
package com.talberen.tbebados;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragments extends ActionBarActivity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	List<DrawerItem> dataList;
	/**
	 * Three handles on the same frasesB file, one per table; each open helper reassigns its own
	 * field, and callers close it after use.
	 */
	SQLiteDatabase bd, bdConf, bdF;
	CustomDrawerAdapter adapter;
	/**
	 * cursorID holds the newest phrase row from selectBD and is shared between atualizarFrases and
	 * the download task, which closes it.
	 */
	Cursor cursorID, cursorC, cursorF;
	Dialog dialog;
	JSONObject frase;
	SharedPreferences sharedEmail, sharedName, sharedUptated;
	ConexExterno conexBD = new ConexExterno();
	String downloadURL = "http://phrases.example/frases/downloadFrase.php";
	/**
	 * Request parameters for the download; atualizarFrases clears and refills the list before each
	 * run, so it carries one id_frase pair.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	ProgressDialog pDialog;
	String email, user, userID;
	String[] frasesArray, idArray, nivelArray, genreArray, combo1Array, combo2Array, combo3Array;
	/**
	 * Written on the background thread: sucess mirrors the server's success flag and numero counts
	 * parsed phrases for the progress message.
	 */
	int sucess = 0;
	int numero = 0;
	/**
	 * Level chosen in the first-run dialog: 99 for livre, 0 easy, 1 medium, 2 hard.
	 */
	int level = 0;

	Fragment fragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragments);
		//Checa o idioma para completar a URL
		String language = Locale.getDefault().toString();
		// Only pt_BR gets the Portuguese endpoint; every other locale, such as en_GB or es_US,
		// ends on the EN endpoint.
		if(language.trim().equals("pt_BR")){
			downloadURL = "http://phrases.example/frases/downloadFrase.php";
		}else if(language.trim().equals("es_US")){
			downloadURL = "http://phrases.example/frases/downloadFraseEN.php";
		}else if(language.trim().equals("un_US")){
			downloadURL = "http://phrases.example/frases/downloadFraseEN.php";
		}else{
			downloadURL = "http://phrases.example/frases/downloadFraseEN.php";
		}
		//Checa se esta o nirvel foi setado alguma vez
		sharedUptated = getSharedPreferences("sharedUpdate", MODE_PRIVATE);
		// The flag is written only when the user taps a level, so the dialog comes back on each
		// launch until a choice is made.
		if (!sharedUptated.contains("updated")) {
			try {
				dialog = new Dialog(MainFragments.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.conf_level);
				TextView tv = (TextView) dialog.findViewById(R.id.textView1);
				tv.setText(R.string.msgNew);
				// Listeners are attached after setContentView because firstTimeLevel finds the
				// radio buttons in the dialog's inflated layout.
				firstTimeLevel();
				dialog.show();
			} catch (Exception e) {
				Log.i("shared", "" + e);
			}
		}
		//Pega o email da sharedpreference, se n existir é pq nao esta logado
		sharedEmail = getSharedPreferences("sharedEmail", MODE_PRIVATE);
		sharedName = getSharedPreferences("sharedName", MODE_PRIVATE);
		if (sharedEmail.contains("email")) {
			email = sharedEmail.getString("email", "");
			user = sharedName.getString("user", "");
			// Runs on every launch and appends a new conf row each time; updateBD later sets level
			// on all rows at once.
			insertConf(0, 0);
			insertF("0");
			initializeFragment();
			atualizarFrases();
			drawer(user, email);
		} else {
			insertConf(0, 0);
			insertF("0");
			initializeFragment();
			atualizarFrases();
			// The two branches differ only in the header text handed to drawer.
			drawer("Unregistered", "Unregistered");
		}
	}

	//Inicializa o fragment de frases sem ser escolhido
	public void initializeFragment() {
		// Replaces whatever is in content_frame with a new FragmentFrases; it is also the fallback
		// screen after errors and after an update.
		try {
			fragment = new FragmentFrases();
			FragmentManager frgManager = getSupportFragmentManager();
			frgManager.beginTransaction().replace(R.id.content_frame, fragment)
					.commit();
		} catch (Exception e) {
			Log.i("initializeFragment", "" + e);
		}
	}
	
	public void abreCriaTableFundo(){
		try{
			bdF = this.openOrCreateDatabase("frasesB", MODE_PRIVATE, null);
			String sql = "CREATE TABLE IF NOT EXISTS fundo (fundo text);";
			bdF.execSQL(sql);
		}catch(Exception e){}
	}
	
	public void insertF(String fundo){
		try{
			abreCriaTableFundo();
			// The value is spliced in as SQL text, so callers pass a literal such as "0"; each
			// call appends one row.
			String sql = "INSERT INTO fundo (fundo) VALUES (" + fundo + ");" ;
			bdF.execSQL(sql);
			// Closed right after the insert; the next call reopens it through abreCriaTableFundo.
			bdF.close();
		}catch(Exception e){}
	}

	// Cria o drawer com o layout do usuario e outros e configura
	public void drawer(String user, String email) {
		dataList = new ArrayList<DrawerItem>();
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setBackgroundColor(Color.parseColor("#444444"));
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setBackgroundColor(Color.parseColor("#444444"));
		mDrawerList.setCacheColorHint(Color.parseColor("#444444"));
		// Order matters: SelectItem's cases 2 to 7 rely on it, with position 0 the user header and
		// 1 the Menu label.
		dataList.add(new DrawerItem(R.drawable.ic_launcher, "  " + user, "  "
				+ email));
		dataList.add(new DrawerItem("   Menu"));
		dataList.add(new DrawerItem(R.string.haveYouEver, R.drawable.icon_haveyouever));
		dataList.add(new DrawerItem(R.string.sendP,
				R.drawable.icon_sendfrase));
		dataList.add(new DrawerItem(R.string.update, R.drawable.icon_update));
		dataList.add(new DrawerItem(R.string.conf, R.drawable.icon_setting));
		dataList.add(new DrawerItem(R.string.help, R.drawable.icon_help));
		dataList.add(new DrawerItem(R.string.leave, R.drawable.icon_leave));
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList) {
			@Override
			public boolean isEnabled(int position) {
				// Positions 0 and 1 are the header and label, so they ignore taps.
				if (position == 0 || position == 1) {
					return false;
				} else {
					return true;
				}
			}
		};
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		ActionBar bar = getSupportActionBar();
		// The colour is ARGB, so the cc alpha makes the white bar partly transparent.
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ccFFFFFF")));
		String tittle = getResources().getString(R.string.app_name);
		bar.setTitle(Html.fromHtml("<font color='#000000'>" + tittle
				+ "</font>"));
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				// This title is replaced at once by the black app name below, so the bar keeps
				// that name after the drawer closes.
				getSupportActionBar().setTitle(mTitle);
				String tittle = getResources().getString(R.string.app_name);
				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='#000000'>" + tittle
								+ "</font>"));
				
			}

			public void onDrawerOpened(View drawerView) {
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Empty override: calls such as the one at the end of SelectItem leave the action bar title
	 * unchanged.
	 */
	@Override
	public void setTitle(CharSequence title) {
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator after restore; mDrawerToggle must exist by now, which
		// drawer() ensures during onCreate.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle opens and closes the drawer from the home button; for any other item it
		// reports the item as unhandled.
		return mDrawerToggle.onOptionsItemSelected(item);
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only items whose getTitle() returns null lead to navigation.
			if (dataList.get(position).getTitle() == null) {
				SelectItem(position);
			}
		}
	}

	// Cria outros fragments caso nao seja o default
	public void SelectItem(int position) {
		// Stays empty; it is only attached to the fragment after the switch.
		Bundle args = new Bundle();
		switch (position) {
		case 2:
			initializeFragment();
			break;
		case 3:
			// Sending a phrase needs both a connection and a stored email; otherwise the phrase
			// fragment is shown with a toast.
			if (isOnline()) {
				if (sharedEmail.contains("email")) {
					fragment = new FragmentEnviarFrase();
					FragmentManager frgManager = getSupportFragmentManager();
					frgManager.beginTransaction()
							.replace(R.id.content_frame, fragment).commit();
				} else {
					initializeFragment();
					Toast.makeText(MainFragments.this, R.string.logNeeded, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.noConnection, Toast.LENGTH_LONG).show();
				initializeFragment();
			}
			break;
		case 4:
			// Starts a new download; the phrase fragment is loaded here and again when the task
			// finishes.
			atualizarFrases();
			initializeFragment();
			break;
		case 5:
			fragment = new FragmentListConf();
			FragmentManager frgManager2 = getSupportFragmentManager();
			frgManager2.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			break;
		case 6:
			fragment = new FragmentAjuda();
			FragmentManager frgManager3 = getSupportFragmentManager();
			frgManager3.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			break;
		case 7:
			// Logout closes the Facebook session and clears the email, ID and name preferences,
			// then opens MainActivity and finishes this activity.
			callFacebookLogout(getApplicationContext());
			SharedPreferences sharedEmail = getSharedPreferences(
					"sharedEmail", MODE_PRIVATE);
			sharedEmail.edit().clear().commit();
			SharedPreferences sharedID = getSharedPreferences("sharedID", MODE_PRIVATE);
			sharedID.edit().clear().commit();
			SharedPreferences sharedName = getSharedPreferences("sharedName",
					MODE_PRIVATE);
			sharedName.edit().clear().commit();
			initializeFragment();
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		// After the switch, the current fragment is committed once more, the tapped row is checked
		// and the drawer closes.
		fragment.setArguments(args);
		FragmentManager frgManager = getSupportFragmentManager();
		frgManager.beginTransaction().replace(R.id.content_frame, fragment)
				.commit();
		mDrawerList.setItemChecked(position, true);
		this.setTitle(dataList.get(position).getItemName());
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	// Checa a conexao a internet
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}

	// AsyncTask para baixar as frases
	public class downloadFrases extends AsyncTask<String, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog = new ProgressDialog(MainFragments.this);
			pDialog.setMessage(getResources().getString(R.string.updateFrases1));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected Void doInBackground(String... args) {
			// params holds the one id_frase pair that atualizarFrases set for this download.
			JSONObject json = conexBD.makeHttpRequest(downloadURL, params);
			try {
				// A null response makes this throw; the catch only logs, and the cursor and
				// database are still closed below.
				sucess = json.getInt("success");
				Log.i("success", "" + sucess);
				if (sucess == 1) {
					JSONArray fraseOBJ = json.getJSONArray("frases");
					Log.i("frases", "" + fraseOBJ);
					// Seven parallel arrays, all indexed by the phrase's position in the response.
					frasesArray = new String[fraseOBJ.length()];
					idArray = new String[fraseOBJ.length()];
					nivelArray = new String[fraseOBJ.length()];
					genreArray = new String[fraseOBJ.length()];
					combo1Array = new String[fraseOBJ.length()];
					combo2Array = new String[fraseOBJ.length()];
					combo3Array = new String[fraseOBJ.length()];
					numero = 0;
					for (int i = 0; i < fraseOBJ.length(); i++) {
						frase = fraseOBJ.getJSONObject(i);
						frasesArray[i] = frase.getString("frase");
						idArray[i] = frase.getString("id_frase");
						nivelArray[i] = frase.getString("nivel");
						genreArray[i] = frase.getString("genre");
						combo1Array[i] = frase.getString("combo1");
						combo2Array[i] = frase.getString("combo2");
						combo3Array[i] = frase.getString("combo3");
						numero++;
					}
					// The count is reported before the inserts, so the dialog shows how many
					// phrases arrived while rows are still being written.
					publishProgress();
					if (sucess == 1) {
						for (int j = 0; j < frasesArray.length; j++) {
							// A non-numeric id or genre throws here; the catch stops the loop and
							// keeps rows already inserted.
							insertBD(Integer.valueOf(idArray[j]),
									frasesArray[j], nivelArray[j],
									Integer.valueOf(genreArray[j]),
									combo1Array[j],combo2Array[j],combo3Array[j]);
						}
					}
				}
			} catch (Exception e) {
				Log.i("background", "" + json);
			}
			// cursorID and bd were opened by atualizarFrases before execute().
			cursorID.close();
			bd.close();
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The message is updateFrases2, the count, then updateFrases3; with 12 phrases it
			// reads as the first text, " 12 ", then the second text.
			pDialog.setMessage(new StringBuilder(getResources().getString(
					R.string.updateFrases2))
					.append(" ")
					.append(numero)
					.append(" ")
					.append(getResources()
							.getString(R.string.updateFrases3))
					.toString());
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Runs on the UI thread after the cursor and database are closed, and reloads the
				// phrase fragment.
				pDialog.dismiss();
				initializeFragment();
			} catch (Exception e) {
			}
		}
	}

	// Checa e atualiza a ultima frase a banco de dados
	public void atualizarFrases() {
		try {
			// bd stays open for the task, which closes it; when offline it is closed here instead.
			abreCriaBanco();
			selectBD();
			params.clear();
			// An empty table sends 0; otherwise the highest stored id, for example 57, is sent.
			if (cursorID.getCount() == 0) {
				params.add(new BasicNameValuePair("id_frase", "0"));
				Log.i("param", "0");
			} else {
				params.add(new BasicNameValuePair("id_frase", cursorID
						.getString(cursorID.getColumnIndex("id_frase"))));
				Log.i("param", "" + cursorID.getString(cursorID.getColumnIndex("id_frase")));
			}
			if (isOnline()) {
				new downloadFrases().execute();
			} else {
				cursorID.close();
				bd.close();
				Toast.makeText(getApplicationContext(),
						R.string.noConnection, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	public void toastMessage(int text) {
		try {
			Toast msg = Toast.makeText(MainFragments.this, text,
					Toast.LENGTH_LONG);
			msg.show();
		} catch (Exception e) {
		}
	}

	public void firstTimeLevel() {
		try {
			// The four buttons share one listener, which tells them apart by their label text.
			RadioButton livre = (RadioButton) dialog.findViewById(R.id.livre);
			RadioButton easy = (RadioButton) dialog.findViewById(R.id.easy);
			RadioButton medium = (RadioButton) dialog.findViewById(R.id.medium);
			RadioButton hard = (RadioButton) dialog.findViewById(R.id.hard);
			View.OnClickListener optionsClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					RadioButton rb = (RadioButton) v;
					// Labels are compared with string resources, so the level mapping follows the
					// current locale's texts.
					if (rb.getText().equals(getString(R.string.livre))) {
						level = 99;
						Log.i("level", "" + level);
					} else if (rb.getText().equals(getString(R.string.easy))) {
						level = 0;
						Log.i("level", "" + level);
					} else if (rb.getText().equals(getString(R.string.medium))) {
						level = 1;
						Log.i("level", "" + level);
					} else if (rb.getText().equals(getString(R.string.hard))) {
						level = 2;
						Log.i("level", "" + level);
					}
					// The level is written to every conf row, then the flag that stops this dialog
					// from reappearing is set.
					updateBD(level);
					SharedPreferences userDetails = getApplication()
							.getSharedPreferences("sharedUpdate", MODE_PRIVATE);
					SharedPreferences.Editor edit = userDetails.edit();
					// clear() drops any other keys in sharedUpdate before the flag is stored.
					edit.clear();
					edit.putBoolean("updated", true);
					edit.commit();
					dialog.dismiss();
				}
			};
			easy.setOnClickListener(optionsClickListener);
			medium.setOnClickListener(optionsClickListener);
			hard.setOnClickListener(optionsClickListener);
			livre.setOnClickListener(optionsClickListener);
		} catch (Exception e) {
			Log.i("firstTime", "" + e);
		}
	}

	// SQLite abre cria e executa comandos
	public void abreCriaBanco() {
		try {
			bd = this.openOrCreateDatabase("frasesB", MODE_PRIVATE, null);
			// Shares the frasesB file with the conf and fundo tables; IF NOT EXISTS lets every
			// update call this safely again.
			String sql = "CREATE TABLE IF NOT EXISTS frases (id_frase int, frases VARCHAR, nivel int, genero int, voto int, combo1 VARCHAR, combo2 VARCHAR, combo3 VARCHAR);";
			bd.execSQL(sql);
			Log.i("Database/", "Criado");
		} catch (Exception erro) {
			Log.i("Erro criar/abrir banco", "" + erro.getMessage());
		}
	}

	public void abreCriaBancoConf() {
		try {
			// Same frasesB file as bd; each call reassigns bdConf.
			bdConf = this.openOrCreateDatabase("frasesB", MODE_PRIVATE, null);
			String sql = "CREATE TABLE IF NOT EXISTS conf (level int, genre int);";
			bdConf.execSQL(sql);
		} catch (Exception e) {
		}
	}

	public void insertConf(int level, int genre) {
		try {
			abreCriaBancoConf();
			String sql = "INSERT INTO conf (level, genre) VALUES (" + level
					+ "," + genre + ");";
			bdConf.execSQL(sql);
			bdConf.close();
			Log.i("insertconf", "" + sql);
		} catch (Exception e) {
			Log.i("insertconf", "" + e);
		}
	}

	public void updateBD(int level) {
		try {
			abreCriaBancoConf();
			// There is no WHERE clause, so every conf row gets the level.
			String sql = "UPDATE conf SET level = " + level + ";";
			bdConf.execSQL(sql);
			bdConf.close();
		} catch (Exception e) {
			Log.i("updateBD", "" + e);
		}
	}

	public void insertBD(int id, String frase, String nivel, int genero,
			String combo1, String combo2, String combo3) {
		try {
			// Valores do servidor passados como parametros para nao quebrar o SQL
			bd.execSQL("INSERT INTO frases (id_frase, frases, nivel, genero, combo1, combo2, combo3) "
					+ "VALUES (?,?,?,?,?,?,?);",
					new Object[] { id, frase, nivel, genero, combo1, combo2, combo3 });
		} catch (Exception e) {
			// Failures are only logged, so one bad row does not stop the rows after it.
			Log.i("inserBD", "" + e);
		}
	}

	public void selectBD() {
		try {
			// Only the newest row by id_frase; moveToFirst positions it so atualizarFrases can
			// read the id.
			cursorID = bd.rawQuery(
					"SELECT id_frase, frases FROM frases ORDER BY id_frase DESC LIMIT 1",
					null);
			if (cursorID.getCount() != 0)
				cursorID.moveToFirst();
		} catch (Exception e) {
			Log.i("selectBD", "" + e);
		}
	}

	// Faz o logout do facebook
	public static void callFacebookLogout(Context context) {
		// With no active session a new one is made active and cleared of token information; a
		// session already closed is left as it is.
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {
			session = new Session(context);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}
	}
}
