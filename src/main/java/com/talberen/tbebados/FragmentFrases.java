/*
 * Shows phrases from the local SQLite database frasesB one tap at a time, in a shuffled order
 * filtered by the level and genre stored in the conf table, over a background chosen by the fundo
 * table. Taps on the phrase text walk a shuffled queue of cursor positions (preparaFila builds it,
 * executaFila advances it); finalFila tells the tap handler which of the two to call. The vote
 * buttons set the positive and negative flags, the pending voto and the request params. On the
 * next tap the shown vote is written to the frases row and any pending vote is posted to a server
 * by votoFrase. Every few taps a share dialog or an interstitial ad is also shown.
 */
package com.talberen.tbebados;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FragmentFrases extends Fragment{

	SQLiteDatabase bd;
	SQLiteDatabase bdF;
	SQLiteDatabase bdConf;
	SQLiteDatabase bdNota;
	Cursor cursorF, cursorConf, cursorFrase, cursorID, cursorNota;
	SQLiteDatabase databaseB;
	TextView tvHYE;
	TextView tvText;
	String[] frasesArray;
	String filaString = "", nivelFrase = "", notaURL = "", email = "", votoURL = "";	
	/**
	 * executaCount is the next index into fila; sharing and ad count advancing taps towards the
	 * share dialog and the interstitial; voto is the vote waiting to be posted (0 none, 1
	 * positive, 2 negative).
	 */
	int a = 0, num = 0, countNum = 0, executaCount = 0, id_frases = 0, countFila = 0, sharing = 0, sucess = 0, voto = 0, ad = 0;
	/**
	 * fila holds a shuffled permutation of the row positions of cursorFrase, for example [2, 0, 1]
	 * for three phrases.
	 */
	Integer fila[];
	ConexExterno conexBD = new ConexExterno();
	Random r = new Random();
	/**
	 * finalFila starts true so that the first tap builds a queue. positive and negative mirror the
	 * button images, and at most one of them is true at a time.
	 */
	Boolean filaNum = false, finalFila = true, negative = false, positive = false;
	RelativeLayout rl1;
	SharedPreferences sharedNivel, sharedEmail;
	View view;
	ImageView btNegativo, btPositivo;
	Button btRandom;
	Drawable mDrawable;
	/**
	 * Filled by the vote button handlers and copied by each votoFrase when it is created.
	 */
	List <NameValuePair> params = new ArrayList<NameValuePair>();
	AdView adView;
	AdRequest adRequest;
	private InterstitialAd inters;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_frases, container, false);
		
		adView = (AdView) view.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		uiHelper = new UiLifecycleHelper(getActivity(), null);
		uiHelper.onCreate(savedInstanceState);
		tvHYE = (TextView) view.findViewById(R.id.tvHYE);
		final TextView tv = (TextView) view.findViewById(R.id.textView3);
		final ImageView img = (ImageView) view.findViewById(R.id.imageView1);
		
		sharedNivel = getActivity().getSharedPreferences("shareNivel", android.content.Context.MODE_PRIVATE);
		sharedEmail = getActivity().getSharedPreferences("sharedEmail", android.content.Context.MODE_PRIVATE);
		
		rl1 = (RelativeLayout) view.findViewById(R.id.relativeFrase);
		
		String language = Locale.getDefault().toString();
		// Only pt_BR chooses its own vote endpoint; every other locale, including the two tested
		// explicitly, gets the same other endpoint.
		if(language.trim().equals("pt_BR")){
			votoURL = "http://frases.example/frases/votosInsert.php";
		} else if(language.trim().equals("es_US")){
			votoURL = "http://frases.example/frases/votosInsertEN.php";
		} else if(language.trim().equals("un_US")){
			votoURL = "http://frases.example/frases/votosInsertEN.php";
		} else {
			votoURL = "http://frases.example/frases/votosInsertEN.php";
		}
		
		// A stored nivelFrase is only read here. Otherwise a separate preferences file is reset to
		// hold nivel = 0.
		if(sharedNivel.contains("nivelFrase")){
			nivelFrase = sharedNivel.getString("nivelFrase", "");
		} else {
			SharedPreferences shared = getActivity().getSharedPreferences("sharedNivel", android.content.Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.clear();
			editor.putString("nivel", "0");
			editor.commit();
		}

		// selectConf leaves bd open and cursorF on the first fundo row, creating the default rows
		// when they are missing; all three are closed below.
		selectConf();
		String fundoS = cursorF.getString(cursorF.getColumnIndex("fundo"));
		// A fundo value of "0" picks the bundled background, "1" a dark grey, and anything else is
		// treated as a content URI of a picture.
		if(fundoS.equals("0")){
			rl1.setBackgroundResource(R.drawable.background);
		}
		else if(fundoS.equals("1")){
			rl1.setBackgroundColor(Color.parseColor("#444444"));
		}
		else {
			Uri photoUri = Uri.parse(fundoS);
			try {
			    InputStream in = getActivity().getContentResolver().openInputStream(photoUri);
			    BitmapFactory.Options options=new BitmapFactory.Options();//Create object of bitmapfactory's option method for further option use
			    // A sample size of 4 decodes a quarter of the width and height, so a 4000x3000
			    // photo becomes 1000x750, which is one sixteenth of the pixels.
			    options.inSampleSize = 4;
			    Bitmap bmp=BitmapFactory.decodeStream(in,null,options);
			    in.close();
			    BitmapDrawable ob = new BitmapDrawable(bmp);
			    rl1.setBackgroundDrawable(ob);
			} catch (Exception e) {
			    Log.i("erro img background", ""+e);
			    // A picture that cannot be opened or decoded falls back to the bundled background.
			    rl1.setBackgroundResource(R.drawable.background);
			}
		}
		cursorF.close();
		cursorConf.close();
		bd.close();
		
		actionButtons();
		// The buttons stay hidden until a queue shows a phrase, because their handlers read
		// id_frase from cursorFrase.
		btPositivo.setVisibility(View.INVISIBLE);
		btNegativo.setVisibility(View.INVISIBLE);
		
		tvHYE.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// With no queue or a used-up queue, a new shuffled queue is built and its first
				// phrase is shown. Otherwise the next phrase of the current queue is shown.
				if(finalFila){
					// The phrase still shown keeps the vote its buttons show, before the new queue
					// replaces cursorFrase; there is none before the first queue.
					if(cursorFrase != null && !cursorFrase.isClosed())
						updateBD(positive ? 1 : negative ? 2 : 0, cursorFrase.getInt(cursorFrase.getColumnIndex("id_frase")));
					preparaFila();
					// No phrase matches: the noFrase toast is the whole result.
					if(cursorFrase == null || cursorFrase.isClosed()) return false;
					// The share counter restarts with each new queue; the ad counter does not.
					sharing = 0;
					
					// voto becomes nonzero only through the vote buttons, so a vote is posted
					// once, on the tap after it was given.
					if(voto != 0 ){
						new votoFrase().execute();
						voto = 0;
					} 
					
					btNegativo.setVisibility(View.INVISIBLE);
					btPositivo.setVisibility(View.VISIBLE);
					
				} else {
					btPositivo.setImageResource(R.drawable.iconpositiveup);
					btNegativo.setImageResource(R.drawable.icon_negativeup);
					
					// The check runs before the increment, so the first dialog comes on the 26th
					// advancing tap. After that the counter is reset and incremented to 1, so the
					// next one comes 24 taps later.
					if(sharing == 25){
						try{
							
							FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
								.setLink("https://play.google.com/store/apps/details?id=com.talberen.tbebados")
								.setPicture("http://frases.example/frases/iconhd.png")
								.setName(getString(R.string.shareName))
								.setDescription(getString(R.string.shareDesc)).build();
							uiHelper.trackPendingDialogCall(shareDialog.present());
							
						}catch (Exception e) {
							
						}
						sharing = 0;
					}
					
					// Works like the share counter: the first interstitial comes on the 36th
					// advancing tap and then every 35th. The ad is shown from its load callback
					// once loading finishes.
					if(ad == 35){
						try {
							inters = new InterstitialAd(getActivity());
							inters.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
							
							inters.loadAd(adRequest);
							inters.setAdListener(new AdListener(){
								@Override
								public void onAdLoaded() {
									displayInterstitial();
									
								}
							});
						} catch (Exception e) {
						}
						ad = 0;
					}
					ad++;
					sharing++;
					
					// The phrase being left keeps the vote its buttons show.
					updateBD(positive ? 1 : negative ? 2 : 0, cursorFrase.getInt(cursorFrase.getColumnIndex("id_frase")));
					// The vote flags and button images are reset from the next row's stored voto
					// before any new vote is taken.
					executaFila();
						
					if(voto != 0 ){
						new votoFrase().execute();
						voto = 0;
					} 
				}
				
				tv.setVisibility(View.INVISIBLE);
				img.setVisibility(View.INVISIBLE);
				return false;
			}
		});
		
		return view;
	}
	
	

	/**
	 * Called from the load callback; if the ad is not loaded, nothing is shown.
	 */
	public void displayInterstitial() {
		if (inters.isLoaded()) {
			inters.show();
		}
	}
	
	/**
	 * Adds a row rather than replacing one. selectFrases reads only the first conf row.
	 */
	public void insertConf(int level, int genre){
		try{
			bdConf = getActivity().openOrCreateDatabase("frasesB", android.content.Context.MODE_PRIVATE, null);
			String sql = "INSERT INTO conf (level, genre) VALUES ("+level+","+genre+");";
			bdConf.execSQL(sql); 
			bdConf.close();
		}catch (Exception e) {
			Log.i("insertconfFrases", ""+e);
		}
		
	}
	
	/**
	 * Opens frasesB as a second handle, bdF, alongside bd, and leaves it open for the caller to
	 * use and close. Errors are swallowed, which leaves bdF as it was.
	 */
	public void abreCriaTableFundo() {
		try {
			bdF = getActivity().openOrCreateDatabase("frasesB", android.content.Context.MODE_PRIVATE, null);
			String sql="CREATE TABLE IF NOT EXISTS fundo (fundo text);";
			bdF.execSQL(sql);
			
		} catch (Exception e) {}
	}
	
	/**
	 * The background value is bound as an argument, so a URI containing quotes is stored as it is.
	 */
	public void insertF(String fundo){
		try{
			abreCriaTableFundo();
			String sql = "INSERT INTO fundo (fundo) VALUES (?);";
			bdF.execSQL(sql, new Object[]{fundo}); 
			bdF.close();
		}catch (Exception e) {}
	}
	
	private void actionButtons(){
		// tvText gets the same view as tvHYE.
		tvText = (TextView)view.findViewById(R.id.tvHYE);
		btPositivo = (ImageView)view.findViewById(R.id.btPositivo);
		btNegativo = (ImageView)view.findViewById(R.id.btNegativo);
		
		try {
			// Only when online does a touch change anything. From positive it switches to negative
			// and queues vote 2. From negative it clears the vote and queues nothing (voto 0).
			// From no vote it sets negative and queues vote 2.
			btNegativo.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					params.clear();
					if(isOnline()){
						if(positive){
							params.add(new BasicNameValuePair("id_frase", String.valueOf(cursorFrase.getInt(cursorFrase.getColumnIndex("id_frase")))));
							params.add(new BasicNameValuePair("voto", "2"));
							voto = 2;
							btNegativo.setImageResource(R.drawable.icon_negativedown);
							btPositivo.setImageResource(R.drawable.iconpositiveup);
							
							positive = false;
							negative = true;
						} else if(negative) {
							params.add(new BasicNameValuePair("id_frase", String.valueOf(cursorFrase.getInt(cursorFrase.getColumnIndex("id_frase")))));
							params.add(new BasicNameValuePair("voto", "1"));
							voto = 0;
							btNegativo.setImageResource(R.drawable.icon_negativeup);
							btPositivo.setImageResource(R.drawable.iconpositiveup);
							
							negative = false;
						} else {
							params.add(new BasicNameValuePair("id_frase", String.valueOf(cursorFrase.getInt(cursorFrase.getColumnIndex("id_frase")))));
							params.add(new BasicNameValuePair("voto", "2"));
							voto = 2;
							btNegativo.setImageResource(R.drawable.icon_negativedown);
							btPositivo.setImageResource(R.drawable.iconpositiveup);
							
							negative = true;
						}
						
					}
					
					return false;
				}
			});
		} catch (Exception e) {
		}
		
		
		try {
			// Mirror of the negative handler. From negative it switches to positive and queues
			// vote 1. From positive it clears the vote, with voto 0. From no vote it sets positive
			// and queues vote 1.
			btPositivo.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					params.clear();
					if(isOnline()){
						if(negative){
							params.add(new BasicNameValuePair("id_frase", String.valueOf(cursorFrase.getInt(cursorFrase.getColumnIndex("id_frase")))));
							params.add(new BasicNameValuePair("voto", "1"));
							voto = 1;
							btPositivo.setImageResource(R.drawable.iconpositivedown);
							btNegativo.setImageResource(R.drawable.icon_negativeup);
							
							negative = false;
							positive = true;
						} else if(positive){
							params.add(new BasicNameValuePair("id_frase", String.valueOf(cursorFrase.getInt(cursorFrase.getColumnIndex("id_frase")))));
							params.add(new BasicNameValuePair("voto", "2"));
							voto = 0;
							btNegativo.setImageResource(R.drawable.icon_negativeup);
							btPositivo.setImageResource(R.drawable.iconpositiveup);
							
							positive = false;
							negative = false;
						} else {
							params.add(new BasicNameValuePair("id_frase", String.valueOf(cursorFrase.getInt(cursorFrase.getColumnIndex("id_frase")))));
							params.add(new BasicNameValuePair("voto", "1"));
							voto = 1;
							btPositivo.setImageResource(R.drawable.iconpositivedown);
							btNegativo.setImageResource(R.drawable.icon_negativeup);
							
							positive = true;
						}
						
					}
					return false;
				}
			});
		} catch (Exception e) {
		}
		
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =(ConnectivityManager) getActivity().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A connection that is still being set up counts as online; no active network does not.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * The queue is the identity permutation 0..n-1 shuffled in place: Arrays.asList is backed by
	 * the array, so the shuffle reorders fila itself. An empty result, or a failure in
	 * selectFrases that leaves cursorFrase closed or null, ends in the noFrase toast. In that case
	 * finalFila stays true and no phrase is shown.
	 */
	private void preparaFila(){
		try {
			selectFrases();
			
			if(cursorFrase.getCount() != 0){
				countNum = 0;
				fila = new Integer[cursorFrase.getCount()];
				for(int i = 0; i < fila.length; i++){
					fila[i] = i;
				}
				Collections.shuffle(Arrays.asList(fila));
				
				finalFila = false;
				
				executaFila();
			}
			else{
				Toast.makeText(getActivity(), getString(R.string.noFrase), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), getString(R.string.noFrase), Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Shows the row at fila[executaCount] and loads its stored vote into the flags and images. A
	 * stored vote of 0 clears the flags but keeps the current images.
	 */
	private void executaFila(){
		
		try {
			cursorFrase.moveToPosition(fila[executaCount]);
			tvHYE.setText(cursorFrase.getString(cursorFrase.getColumnIndex("frases")));
			
			if(cursorFrase.getInt(cursorFrase.getColumnIndex("voto")) == 0){
				negative = false;
				positive = false;
			}
			else if(cursorFrase.getInt(cursorFrase.getColumnIndex("voto")) == 1){
				btPositivo.setImageResource(R.drawable.iconpositivedown);
				btNegativo.setImageResource(R.drawable.icon_negativeup);
				
				positive = true;
				negative = false;
			}
			else if(cursorFrase.getInt(cursorFrase.getColumnIndex("voto")) == 2){
				btNegativo.setImageResource(R.drawable.icon_negativedown);
				btPositivo.setImageResource(R.drawable.iconpositiveup);
				
				negative = true;
				positive = false;
			}
			
			// With three phrases, the taps show fila[0], fila[1] and fila[2]. After the third,
			// executaCount is 3, which is at least the count, so it wraps to 0 and finalFila makes
			// the next tap build a new queue.
			executaCount++;
			
			if(executaCount >= cursorFrase.getCount()){
				finalFila = true;
				executaCount = 0;
			}
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Builds cursorFrase from the first conf row, where 99 means any value for level or genre.
	 * That gives four queries: all phrases, by genre only, by level only, or by both. The conf
	 * values are concatenated into the SQL as quoted literals.
	 */
	private void selectFrases() {
		try{
			abreCriaBanco();
			selectConf();
			if(cursorConf.getCount() != 0) {
				cursorConf.moveToFirst();
				
				if(cursorConf.getInt(cursorConf.getColumnIndex("level")) == 99){
					if(cursorConf.getInt(cursorConf.getColumnIndex("genre")) == 99) {
						cursorFrase = bd.rawQuery("SELECT * FROM frases", null);
					}
					else {
						cursorFrase = bd.rawQuery("SELECT * FROM frases WHERE genero = '"+cursorConf.getInt(cursorConf.getColumnIndex("genre"))+"'", null);
					}
				}
				else {
					if(cursorConf.getInt(cursorConf.getColumnIndex("genre")) == 99) {
						cursorFrase = bd.rawQuery("SELECT * FROM frases WHERE nivel = '"+cursorConf.getString(cursorConf.getColumnIndex("level"))+"'", null);
						Log.i("entrou no 2", "aaaaaa");
						
					}
					else {
						cursorFrase = bd.rawQuery("SELECT * FROM frases WHERE nivel = '"+cursorConf.getString(cursorConf.getColumnIndex("level"))+"' AND genero = '"+cursorConf.getInt(cursorConf.getColumnIndex("genre"))+"'", null);
						Log.i("entrou no 3", ""+cursorConf.getInt(cursorConf.getColumnIndex("genre")));
						cursorConf.close();
					}
				}
			}
			else {
				// With no conf row, level 0 and genre 0 are used, the same defaults that
				// selectConf inserts.
				cursorFrase = bd.rawQuery("SELECT * FROM frases WHERE nivel = '0' AND genero = '0';", null);
				Log.i("entrou no 4", "aaaaaaaa");
				
			}
		
			cursorConf.close();
			cursorF.close();
			// A non-empty cursor is left on its first row. An empty one is closed, so callers must
			// be ready for a closed cursorFrase.
			if(cursorFrase.getCount() != 0){
				cursorFrase.moveToFirst();
				bd.close();
			}
			else{
				cursorFrase.close();
				bd.close();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Precondition for callers: afterwards bd, cursorConf and cursorF are open and must be closed
	 * by the caller. bdF is closed here. If either table is empty, the default conf row (0, 0) and
	 * background "0" are both inserted.
	 */
	public void selectConf(){
		abreCriaBanco();
		abreCriaTableFundo();
			
		cursorConf = bd.rawQuery("SELECT level, genre FROM conf", null);
		cursorF = bdF.rawQuery("SELECT fundo FROM fundo", null);
		
		if(cursorConf.getCount() != 0 && cursorF.getCount() != 0 ) {
			cursorF.moveToFirst();
			cursorConf.moveToFirst();
			Log.i("selectConf", "buscou no bd"+cursorConf.getString(cursorConf.getColumnIndex("level")));
		}
		else {
			insertConf(0, 0);
			insertF("0");
			// cursorF is read again so that it stands on the stored background row.
			cursorF.close();
			cursorF = bd.rawQuery("SELECT fundo FROM fundo", null);
			cursorF.moveToFirst();
			Log.i("selectConf", "inseriu 0");
		}
		// bd stays open because cursorConf, and after the reread also cursorF, come from it.
		bdF.close();	
	}
	
	/**
	 * Creates the conf and frases tables if they are missing. In frases, voto holds 0, 1 or 2,
	 * written by updateBD and read by executaFila.
	 */
	public void abreCriaBanco(){
		try
		{
			bd = getActivity().openOrCreateDatabase("frasesB", android.content.Context.MODE_PRIVATE, null);
			String sql1 = "CREATE TABLE IF NOT EXISTS conf (level int, genre int);";
			bd.execSQL(sql1);
				String sql="CREATE TABLE IF NOT EXISTS frases (id_frase int, frases VARCHAR, nivel int, genero int, voto int, " +
						"combo1 VARCHAR, combo2 VARCHAR, combo3 VARCHAR);";
				bd.execSQL(sql);
		}
		catch (Exception e) {}
	}
	
	/**
	 * Stores the vote shown for a phrase, so it is restored when the phrase comes up again in a
	 * later queue.
	 */
	public void updateBD(int voto, int id){
		try {
			abreCriaBanco();
			String sql = "UPDATE frases SET voto = "+voto+" WHERE id_frase = "+id+";";
			bd.execSQL(sql);
			bd.close();
			Log.i("update", ""+sql);
		} catch (Exception e) {}
		
		
	}
	
	// Facebook
	private UiLifecycleHelper uiHelper;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Passes activity results to the helper so that it can finish a pending share dialog call.
	    // Both callbacks are empty.
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            
	    
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            
	    
	        }
	    });
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The lifecycle overrides each forward to uiHelper, which was set up in onCreateView.
	    uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    uiHelper.onResume();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}
	
	/**
	 * Posts one vote to votoURL off the UI thread and stores the server's success field in sucess.
	 */
	public class votoFrase extends AsyncTask<String, String, Void>{

		// The vote buttons refill params on the UI thread, so the task sends its own copy.
		List<NameValuePair> votoParams = new ArrayList<NameValuePair>(params);
		
		@Override
		protected void onPostExecute(Void result){
	    	super.onPostExecute(result);
	    }
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected Void doInBackground(String... args) {
			// votoParams is params as the vote button handlers left it when the task was made. A
			// null or malformed response ends in the catch and leaves sucess unchanged.
			JSONObject json = conexBD.makeHttpRequest(votoURL, votoParams);
			try {
				sucess = json.getInt("success");
				Log.i("sucess", ""+sucess);
			} catch (Exception e) {
				Log.i("background", ""+e);
			}
			
			
			return null;
		}
		
	}
	
}
