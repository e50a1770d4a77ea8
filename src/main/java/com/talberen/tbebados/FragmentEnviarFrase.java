/*
 * A form for sending a phrase to a remote endpoint. It has a text box with a 250-character
 * countdown, two spinners that record the chosen level and genre as position strings, and a send
 * button. The endpoint URL depends on the default locale, and the background is chosen from the
 * stored fundo value as in the help screen. A click checks the length, a stored email and a
 * minimum size, fills the shared params list, and starts uploadFrases. That task shows a blocking
 * dialog, posts through ConexExterno on a background thread, reads the integer "success" from the
 * reply, and reports the outcome on the UI thread.
 */
package com.talberen.tbebados;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FragmentEnviarFrase extends Fragment 
{
	Button btEnviar;
	EditText edFrase;
	TextView tvChar;

	public static final String ITEM_NAME="itemName";
	public static final String IMAGE_RESOURCE_ID="iconResourceID";

	SQLiteDatabase bd, bdF;
	Cursor cursorConf, cursorF;
	
	RelativeLayout rl1;
	Drawable mDrawable;

	ProgressDialog pDialog;

	ConexExterno conexBD = new ConexExterno();

	String frase, genero, email;
	String uploadFrase = "http://upload.example/frases/fraseNew.php";
	SharedPreferences sharedEmail;

	/**
	 * Characters left out of 250, negative when over; it starts at 0 and changes only through the
	 * text watcher.
	 */
	int value = 0;
	/**
	 * Written by doInBackground and read by onPostExecute; 1 means the server reported success,
	 * anything else means failure.
	 */
	int sucess = 0;

	Spinner sLevel, sGenero;
	String level;

	/**
	 * One list reused for every submission; onClick clears it before refilling it.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		View view = inflater.inflate(R.layout.fragment_enviar_frase, container, false);
		
		// Whether the "email" key is present serves as the login check in onClick.
		sharedEmail = getActivity().getSharedPreferences("sharedEmail", Context.MODE_PRIVATE);
		
		initializeElements(view);

		spinnerLevel();        
		spinnerGenero();

		// Only an exact "pt_BR" picks the Portuguese endpoint; every other branch assigns the EN
		// endpoint.
		String language = Locale.getDefault().toString(); 
		if(language.trim().equals("pt_BR"))
			uploadFrase = "http://upload.example/frases/fraseNew.php";    	
		else if(language.trim().equals("es_US"))
			uploadFrase = "http://upload.example/frases/fraseNewEN.php";    
		else if(language.trim().equals("un_US"))
			uploadFrase = "http://upload.example/frases/fraseNewEN.php";
		else{
			uploadFrase = "http://upload.example/frases/fraseNewEN.php";
		}
		
		rl1 = (RelativeLayout) view.findViewById(R.id.relativeEnviar);
		
		// selectConf closes bd itself, while the cursors and bdF are closed below, after the
		// background value is read.
		selectConf();
		
		String fundo = cursorF.getString(cursorF.getColumnIndex("fundo"));		
		if(fundo.equals("0")) {			 
			rl1.setBackgroundResource(R.drawable.background);
		}
		else if(fundo.equals("1"))
			rl1.setBackgroundColor(Color.parseColor("#444444"));
		else{
			Uri photoUri = Uri.parse(fundo); 
			try { 
				ContentResolver cr = getActivity().getContentResolver();
				InputStream in = cr.openInputStream(photoUri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of each dimension, so a 4000x3000 photo becomes 1000x750.
				options.inSampleSize=4;
				Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
				in.close();
				BitmapDrawable ob = new BitmapDrawable(bmp);
				rl1.setBackgroundDrawable(ob); 
			} catch (Exception e) { 
				rl1.setBackgroundResource(R.drawable.background);
			}

		}
		cursorConf.close();
		cursorF.close();
		bdF.close();
		// Set before the watcher is attached, so the prompt text does not change value, which
		// stays 0 until the first edit.
		edFrase.setText(R.string.haveYou);
		edFrase.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {                
			}
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				// For example, 260 characters give -10, shown in red, and onClick then refuses to
				// send.
				value = 250 - s.length();

				if(value<0){
					tvChar.setTextColor(Color.RED);
					tvChar.setText(String.valueOf(value));
				}
				else{
					tvChar.setTextColor(Color.WHITE);
					tvChar.setText(String.valueOf(value));
				}

			}
		});

	    btEnviar.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	                
                // The checks run in order: over the limit, then no stored email, then too short;
                // only the last branch uploads.
                if(value<0)
                    Toast.makeText(getActivity(), R.string.charCount, Toast.LENGTH_LONG).show();
                else if(sharedEmail.contains("email")){
                    // More than 8 means at least 9 characters, counted on the untrimmed text,
                    // while the value sent is trimmed.
                    if(edFrase.getText().length()>8){
                        email = sharedEmail.getString("email", "");
                        params.clear();
                        params.add(new BasicNameValuePair("frase", edFrase.getText().toString().trim()));
                        params.add(new BasicNameValuePair("email", email));
                        // level and genero are null until the spinner listeners set them.
                        params.add(new BasicNameValuePair("level", level));
                        params.add(new BasicNameValuePair("genero", genero));
                        // A new task per click, because an AsyncTask instance can execute only
                        // once.
                        new uploadFrases().execute();
                    }
                    else
                        Toast.makeText(getActivity(), R.string.tooSmall, Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getActivity(), R.string.logNeeded, Toast.LENGTH_LONG).show();
            }
	    });
	    return view;

	}
	
	public void selectConf(){
		
		abreCriaBanco();
		abreCriaTableFundo();

		cursorConf = bd.rawQuery("SELECT level, genre FROM conf", null);
		cursorF = bdF.rawQuery("SELECT fundo FROM fundo", null);

		if(cursorConf.getCount() != 0 && cursorF.getCount() != 0 ){
			cursorConf.moveToFirst();
			cursorF.moveToFirst();
		}
		bd.close();
	}

	public void abreCriaTableFundo() {

		try {
			bdF = getActivity().openOrCreateDatabase("frasesB", Context.MODE_PRIVATE, null);
			String sql = "CREATE TABLE IF NOT EXISTS fundo (fundo text);";
			bdF.execSQL (sql);
		} catch (Exception e) {             
		}
	}
	
	/**
	 * The bound argument passes the value without splicing it into the SQL; each call adds a row,
	 * and readers take only the first row.
	 */
	public void insertF(String fundo){

		try {
			abreCriaTableFundo();
			String sql1 = "INSERT INTO fundo (fundo) VALUES (?);";
			bdF.execSQL (sql1, new Object[] { fundo });
			bdF.close();
		} catch (Exception e) {             
		}
	}

	public void abreCriaBanco() {

		try {
			bd = getActivity().openOrCreateDatabase("frasesB", Context.MODE_PRIVATE, null);
			// This conf schema has an extra fundo column; with IF NOT EXISTS, whichever schema
			// creates the table first is the one that stays.
			String sql1 = "CREATE TABLE IF NOT EXISTS conf (level int, genre int, fundo text);";
			bd.execSQL (sql1);
		} catch (Exception e) {             
		}
	}

	private void spinnerLevel()
	{
		try{       
			String[] listLevel = getResources().getStringArray(R.array.arrayLevel);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, listLevel);

			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sLevel.setAdapter(dataAdapter);
			sLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Stores the index as text, so the third entry gives "2"; the upload sends
					// this, not the label.
					level = String.valueOf(position);

				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {                    
				}
			});

		} catch (Exception e) {
		}
	}

	private void spinnerGenero()
	{
		try{       
			String[] listGenero = getResources().getStringArray(R.array.arrayGenero);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, listGenero);

			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sGenero.setAdapter(dataAdapter);
			sGenero.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					genero = String.valueOf(position);

				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {  

				}
			});

		} catch (Exception e) {
		}
	}

	public void initializeElements(View view)
	{
		try{
			edFrase = (EditText)view.findViewById(R.id.edFrase);
			edFrase.setBackgroundResource(R.drawable.border);

			tvChar = (TextView)view.findViewById(R.id.tvChar);
			// Matches the 250 limit that the watcher counts down from.
			tvChar.setText("250");
			tvChar.setTextColor(Color.WHITE);

			sLevel = (Spinner)view.findViewById(R.id.sLevel);

			sGenero = (Spinner)view.findViewById(R.id.sGenero);

			btEnviar = (Button)view.findViewById(R.id.btEnviar);
			btEnviar.setText(R.string.send);

		} catch (Exception e) {             
		}
	}

	public class uploadFrases extends AsyncTask<String, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog keeps the user on this screen until onPostExecute dismisses
			// it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(getResources().getString(R.string.uploadFrasesP));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected Void doInBackground(String... args){

			// Runs off the UI thread and reads uploadFrase and params, both set on the UI thread
			// before execute.
			JSONObject json = conexBD.makeHttpRequest( 
					uploadFrase, params);

			try {
				// A null reply or a missing "success" key throws here and counts as failure (0).
				sucess = json.getInt("success");
			} catch (Exception e) {
				sucess = 0;
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if(sucess == 1){
				// Resetting to the prompt fires the watcher, so the countdown reflects the
				// prompt's length.
				edFrase.setText(R.string.haveYou);
				Toast.makeText(getActivity(), R.string.uploadFrasesDone, Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(getActivity(), R.string.uploadFrasesFail, Toast.LENGTH_LONG).show();
		}
	}

}
