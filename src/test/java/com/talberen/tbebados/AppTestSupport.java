/*
 * Base for Robolectric tests that need the phrase server. Before each test it builds a
 * PhraseServer from port 0 and PhraseServer.DATA, then points the HTTP proxy properties at port().
 * Static helpers poll the main looper until background work ends, send touches and drawer clicks,
 * store a logged-in user, and read or write the app's frasesB database. startMain joins activity
 * setup with waiting for the first download.
 */
package com.talberen.tbebados;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import phraseserver.PhraseServer;

/** Runs each test beside the phrase server's stand-in, reached through the JVM's HTTP proxy. */
public abstract class AppTestSupport {

	PhraseServer server;

	@Before
	public void startServer() throws Exception {
		server = new PhraseServer(0, PhraseServer.DATA);
		// System properties are JVM-wide, so any later HttpURLConnection goes through this test's
		// server; a test can overwrite the port afterwards to make its requests fail.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until done holds, as AsyncTask work runs on real threads. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of about 10 ms, roughly four seconds; each round runs main-thread
		// work posted by background jobs, such as their result callbacks.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A last idle and check, so a condition met during the final sleep still passes.
		shadowOf(Looper.getMainLooper()).idle();
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	static void login(String email, String name) {
		// Writes the keys a login stores, in both sharedEmail and sharedName, so the screens treat
		// the user as logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharedEmail", 0).edit()
				.putString("email", email).putString("user", name).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("sharedName", 0).edit().putString("user", name)
				.commit();
	}

	/** MainFragments started, with its first download done. */
	static MainFragments startMain() throws InterruptedException {
		final MainFragments activity = Robolectric.setupActivity(MainFragments.class);
		waitFor(() -> activity.pDialog != null && !activity.pDialog.isShowing());
		return activity;
	}

	static void drawerItem(MainFragments activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		shadowOf(drawer).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sql(String sql) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("frasesB", 0, null);
		db.execSQL(sql);
		db.close();
	}

	/** The first column of the query's first row. */
	static String query(String sql) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("frasesB", 0, null);
		Cursor c = db.rawQuery(sql, null);
		// Expects at least one row.
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.close();
		return value;
	}

	static int count(String sql) {
		return Integer.parseInt(query(sql));
	}
}
