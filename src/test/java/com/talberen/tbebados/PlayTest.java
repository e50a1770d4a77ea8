/*
 * Drives FragmentFrases by touching its phrase text and vote buttons. The tests check which
 * phrases a round shows, how the level and genre in conf filter them, the default rows written
 * into an empty conf or fundo table, the taps on which the share intent and the interstitial
 * dialog appear, and how each stored fundo value sets the background of three screens.
 */
package com.talberen.tbebados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Playing phrases, the share and ad prompts, backgrounds and help. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends AppTestSupport {

	static FragmentFrases frases(MainFragments activity) {
		return (FragmentFrases) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The drawable resource an ImageView shows, as Robolectric records it.
	 */
	static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tapsShowMatchingPhrasesOnceARoundAndVotesToggle() throws Exception {
		FragmentFrases frases = frases(startMain());
		// The vote buttons stay hidden until a phrase is shown.
		assertEquals(View.INVISIBLE, frases.btPositivo.getVisibility());
		Set<String> round = new HashSet<String>();
		touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		round.add(frases.tvHYE.getText().toString());
		assertEquals(View.VISIBLE, frases.btPositivo.getVisibility());
		assertEquals(View.INVISIBLE, frases.btNegativo.getVisibility());
		// The settings after start match two phrases, so the first two taps show both and the
		// third starts a new round with one of them.
		touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		round.add(frases.tvHYE.getText().toString());
		assertTrue(round.contains("Have you ever sung in the shower?"));
		assertTrue(round.contains("Have you ever fallen asleep in class?"));
		touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		assertTrue(round.contains(frases.tvHYE.getText().toString()));

		// A like puts the positive icon in its down state; a dislike then swaps both icons, and a
		// second dislike clears it, leaving voto at 0.
		touch(frases.btPositivo, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.iconpositivedown, resId(frases.btPositivo));
		touch(frases.btNegativo, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.icon_negativedown, resId(frases.btNegativo));
		assertEquals(R.drawable.iconpositiveup, resId(frases.btPositivo));
		touch(frases.btNegativo, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.icon_negativeup, resId(frases.btNegativo));
		assertEquals(0, frases.voto);
	}

	@Test
	public void confLevelAndGenreFilterThePhrases() throws Exception {
		MainFragments activity = startMain();
		// Each row holds level, genre and the expected number of matching phrases; 99 in a column
		// accepts any value, as the 5 for 99 and 99 shows.
		int[][] confs = { { 99, 99, 5 }, { 99, 3, 1 }, { 1, 99, 1 }, { 0, 3, 1 } };
		for (int[] conf : confs) {
			sql("UPDATE conf SET level = " + conf[0] + ", genre = " + conf[1]);
			// Reopening the phrases screen makes it read conf again.
			drawerItem(activity, 2);
			FragmentFrases frases = frases(activity);
			touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
			assertEquals(conf[2], frases.cursorFrase.getCount());
		}
	}

	@Test
	public void noMatchingPhraseShowsOnlyNoFrase() throws Exception {
		MainFragments activity = startMain();
		// Level 2 with genre 3 matches no phrase, so the tap toasts noFrase, keeps the vote
		// buttons hidden and shows textView3.
		sql("UPDATE conf SET level = 2, genre = 3");
		FragmentFrases frases = frases(activity);
		touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
		assertEquals(activity.getString(R.string.noFrase), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, frases.btPositivo.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView3).getVisibility());
	}

	@Test
	public void emptyConfOrFundoGetsItsDefaultRow() throws Exception {
		MainFragments activity = startMain();
		// An empty conf gets a level 0, genre 0 row back on the next tap; an empty fundo gets '0',
		// the bundled background, when the screen reopens.
		sql("DELETE FROM conf");
		touch(frases(activity).tvHYE, MotionEvent.ACTION_DOWN);
		assertEquals(1, count("SELECT count(*) FROM conf WHERE level = 0 AND genre = 0"));
		sql("DELETE FROM fundo");
		drawerItem(activity, 2);
		assertEquals("0", query("SELECT fundo FROM fundo"));
		assertEquals(R.drawable.background,
				shadowOf(activity.findViewById(R.id.relativeFrase).getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareAndInterstitialComeAtTheirTapsAndBannerGetsRequest() throws Exception {
		MainFragments activity = startMain();
		// Forty more phrases, all at level 0 and genre 0, are added before the taps.
		for (int id = 100; id < 140; id++)
			sql("INSERT INTO frases (id_frase, frases, nivel, genero) VALUES (" + id + ", 'Have you ever " + id + "', 0, 0)");
		FragmentFrases frases = frases(activity);
		// The banner must already carry an AdRequest as its tag.
		assertTrue(frases.adView.getTag() instanceof AdRequest);
		for (int tap = 1; tap <= 37; tap++) {
			touch(frases.tvHYE, MotionEvent.ACTION_DOWN);
			shadowOf(Looper.getMainLooper()).idle();
			Intent shared = shadowOf(activity).getNextStartedActivity();
			// Only the 27th tap starts an activity, the share, and only the 37th leaves an alert
			// dialog showing.
			assertEquals(tap == 27, shared != null);
			AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(tap == 37, ad != null && ad.isShowing());
		}
	}

	@Test
	public void storedBackgroundShowsOnPhrasesSendAndHelp() throws Exception {
		login("ana@example.com", "Ana");
		MainFragments activity = startMain();
		File image = new File(activity.getFilesDir(), "fundo.jpg");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(50, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// fundo holds '0' for the bundled background, '1' for a plain 0xFF444444 color, or a file
		// URI for a stored image.
		String[] fundos = { "0", "1", Uri.fromFile(image).toString() };
		// Each pair is a drawer position and the root view whose background that screen sets.
		int[][] screens = { { 2, R.id.relativeFrase }, { 3, R.id.relativeEnviar }, { 6, R.id.relativeAjuda } };
		for (String fundo : fundos) {
			sql("UPDATE fundo SET fundo = '" + fundo + "'");
			for (int[] screen : screens) {
				drawerItem(activity, screen[0]);
				Drawable background = activity.findViewById(screen[1]).getBackground();
				if (fundo.equals("0"))
					assertEquals(R.drawable.background, shadowOf(background).getCreatedFromResId());
				else if (fundo.equals("1"))
					assertEquals(0xFF444444, ((ColorDrawable) background).getColor());
				else
					assertNotNull(((BitmapDrawable) background).getBitmap());
			}
		}
		// The help screen, opened last, shows the textAjuda string.
		assertEquals(activity.getString(R.string.textAjuda),
				((TextView) activity.findViewById(R.id.textAjuda)).getText().toString());
	}
}
