/*
 * Runs the app's network jobs against a PhraseServer and checks both sides: the rows the app keeps
 * in frasesB and the Phrase records the server holds. Downloads, votes and sends finish on other
 * threads, so each test waits with waitFor, or queues behind AsyncTask's serial executor, before
 * it asserts.
 */
package com.talberen.tbebados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.MotionEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import phraseserver.PhraseServer;

/** Download, update, vote and send through the phrase server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhraseServerJobsTest extends AppTestSupport {

	@Test
	public void startDownloadsAllAndUpdateCountsOnlyNewPhrases() throws Exception {
		MainFragments activity = startMain();
		// The first start fetches the server's five phrases for the device language, and the
		// progress message names that count.
		assertEquals(5, count("SELECT count(*) FROM frases"));
		assertTrue(shadowOf(activity.pDialog).getMessage().toString().contains(" 5 "));

		login("ana@example.com", "Ana");
		// After a sixth phrase is sent, row 4 fetches only that one: the table grows to six and
		// the message reports one.
		drawerItem(activity, 3);
		sendPhrase(activity, "Have you ever flown a plane?");
		drawerItem(activity, 4);
		waitFor(() -> !activity.pDialog.isShowing());
		assertEquals(6, count("SELECT count(*) FROM frases"));
		assertTrue(shadowOf(activity.pDialog).getMessage().toString().contains(" 1 "));
		// The update request carried a single parameter.
		assertEquals(1, activity.params.size());
	}

	@Test
	@Config(qualifiers = "pt-rBR")
	public void portugueseDeviceStoresOnlyThePortuguesePhrases() throws Exception {
		startMain();
		assertEquals(3, count("SELECT count(*) FROM frases"));
		assertEquals(3, count("SELECT count(*) FROM frases WHERE frases LIKE 'Você já %'"));
	}

	@Test
	public void offlineStartShowsNoConnectionAndAsksNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app toasts noConnection and never creates the progress
		// dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainFragments activity = Robolectric.setupActivity(MainFragments.class);
		assertEquals(activity.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
		assertNull(activity.pDialog);
	}

	@Test
	public void voteReachesServerWithNextTapAndIsStoredOnItsPhrase() throws Exception {
		FragmentFrases frases = PlayTest.frases(startMain());
		// Setting every vote to 2 first makes the single row the like changes stand out.
		sql("UPDATE frases SET voto = 2");
		touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		// The phrase on screen is read before the like; its server record must stay unchanged
		// until the next tap on the phrase sends the vote.
		int id = frases.cursorFrase.getInt(frases.cursorFrase.getColumnIndex("id_frase"));
		final PhraseServer.Phrase shown = server.find("en", id);
		touch(frases.btPositivo, MotionEvent.ACTION_DOWN);
		assertEquals(0, shown.positive);
		touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		// The vote reaches the server from another thread, so this polls until the count becomes
		// one.
		waitFor(() -> shown.positive == 1);
		assertEquals(1, count("SELECT voto FROM frases WHERE id_frase = " + id));
		// voto 1 marks the liked phrase, and every other row keeps 2.
		assertEquals(0, count("SELECT count(*) FROM frases WHERE voto <> 2 AND id_frase <> " + id));
	}

	@Test
	public void aLikeOnTheRoundsLastPhraseReachesTheServerOnce() throws Exception {
		FragmentFrases frases = PlayTest.frases(startMain());
		// Taps until finalFila says the round's last phrase is on screen.
		do
			touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		while (!frases.finalFila);
		int liked = frases.cursorFrase.getInt(frases.cursorFrase.getColumnIndex("id_frase"));
		touch(frases.btPositivo, MotionEvent.ACTION_DOWN);
		// Two more taps follow the like, and the server count must still end at one.
		touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		// Votes go out one at a time on AsyncTask's serial executor, so this runs after them all.
		CountDownLatch sent = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
		assertTrue(sent.await(10, TimeUnit.SECONDS));
		assertEquals(1, server.find("en", liked).positive);
		assertEquals(1, count("SELECT voto FROM frases WHERE id_frase = " + liked));
	}

	@Test
	public void sendPhraseChecksLengthReachesServerAndReportsFailure() throws Exception {
		login("ana@example.com", "Ana");
		MainFragments activity = startMain();
		drawerItem(activity, 3);
		FragmentEnviarFrase send = (FragmentEnviarFrase) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);

		// Eight characters is too short and 251 is over the limit, so neither text reaches the
		// server, which still has no phrase with id 6.
		send.edFrase.setText("Have you");
		send.btEnviar.performClick();
		assertEquals(activity.getString(R.string.tooSmall), ShadowToast.getTextOfLatestToast());
		send.edFrase.setText(new String(new char[251]).replace('\0', 'a'));
		send.btEnviar.performClick();
		assertEquals(activity.getString(R.string.charCount), ShadowToast.getTextOfLatestToast());
		assertNull(server.find("en", 6));

		sendPhrase(activity, "Have you ever flown a plane?");
		PhraseServer.Phrase added = server.find("en", 6);
		assertEquals("Have you ever flown a plane?", added.frase);
		assertEquals("ana@example.com", added.email);
		// nivel 2 and genre 1 come from the spinner positions that sendPhrase selects.
		assertEquals(2, added.nivel);
		assertEquals(1, added.genre);
		sendPhrase(activity, "Have you ever baked bread?");
		// The last send went out with four form fields.
		assertEquals(4, send.params.size());

		// Pointing the proxy at port 1 makes the next send fail; the app toasts uploadFrasesFail
		// and keeps the typed text.
		System.setProperty("http.proxyPort", "1");
		send.edFrase.setText("Have you ever sailed?");
		send.btEnviar.performClick();
		waitFor(() -> !send.pDialog.isShowing());
		assertEquals(activity.getString(R.string.uploadFrasesFail), ShadowToast.getTextOfLatestToast());
		assertEquals("Have you ever sailed?", send.edFrase.getText().toString());
	}

	/** Fills the send screen (hard, second category) and waits for the upload. */
	static void sendPhrase(MainFragments activity, String phrase) throws Exception {
		final FragmentEnviarFrase send = (FragmentEnviarFrase) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		send.sLevel.setSelection(2);
		send.sGenero.setSelection(1);
		// The fragment copies the selections into level and genero only once its listeners run, so
		// this waits for both.
		waitFor(() -> "2".equals(send.level) && "1".equals(send.genero));
		send.edFrase.setText(phrase);
		send.btEnviar.performClick();
		// pDialog is created by the upload, so while it is null the upload has not started.
		waitFor(() -> send.pDialog != null && !send.pDialog.isShowing());
		assertEquals(activity.getString(R.string.uploadFrasesDone), ShadowToast.getTextOfLatestToast());
	}
}
