/*
 * Opens the settings list from drawer row 5 and picks options through the dialogs its rows open.
 * The tests then check the conf and fundo tables and the row labels in dataList. For an image
 * background they also follow the chain of pick and crop activities. Row 1 sets the level, row 3
 * the background and row 5 the category.
 */
package com.talberen.tbebados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** The settings screen as MainFragments opens it: level, category and background. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	static FragmentListConf settings(MainFragments activity) {
		drawerItem(activity, 5);
		return (FragmentListConf) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Clicks a row of the settings list, then a view of the dialog that it opens. */
	static void choose(FragmentListConf conf, int row, int id) {
		shadowOf(conf.listView).performItemClick(row);
		// The dialog is the latest one shown after the row click; idling lets its click handling
		// finish before any checks.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String fundo() {
		return query("SELECT fundo FROM fundo");
	}

	@Test
	public void levelRowStoresLevelWarnsAndRelabels() throws Exception {
		FragmentListConf conf = settings(startMain());
		int[] ids = { R.id.livre, R.id.medium, R.id.hard, R.id.easy };
		int[] levels = { 99, 1, 2, 0 };
		// livre gets alertLevelLivre, medium and hard get alertLevel, and 0 marks easy, which must
		// show no warning.
		int[] warnings = { R.string.alertLevelLivre, R.string.alertLevel, R.string.alertLevel, 0 };
		int[] labels = { R.string.livre, R.string.medium, R.string.hard, R.string.easy };
		for (int i = 0; i < ids.length; i++) {
			choose(conf, 1, ids[i]);
			Dialog latest = ShadowDialog.getLatestDialog();
			TextView warning = (TextView) latest.findViewById(R.id.textLevel);
			// When no warning is expected the latest dialog must be closed, since a showing one
			// yields its text instead of null.
			assertEquals(warnings[i] == 0 ? null : conf.getString(warnings[i]),
					latest.isShowing() ? warning.getText().toString() : null);
			latest.dismiss();
			assertEquals(0, count("SELECT count(*) FROM conf WHERE level <> " + levels[i]));
			// Row 1 of dataList is relabelled with the chosen level's name.
			assertEquals(conf.getString(labels[i]), conf.dataList.get(1).getItemLevel());
		}
	}

	@Test
	public void categoryRowStoresGenreAndPhrasesFollow() throws Exception {
		MainFragments activity = startMain();
		FragmentListConf conf = settings(activity);
		int[] ids = { R.id.all, R.id.general, R.id.series };
		// all stores 99, general 0 and series 3.
		int[] genres = { 99, 0, 3 };
		int[] labels = { R.string.all, R.string.geral, R.string.series };
		for (int i = 0; i < ids.length; i++) {
			choose(conf, 5, ids[i]);
			assertEquals(0, count("SELECT count(*) FROM conf WHERE genre <> " + genres[i]));
			assertEquals(conf.getString(labels[i]), conf.dataList.get(5).getItemLevel());
		}
		drawerItem(activity, 2);
		TextView phrase = (TextView) activity.findViewById(R.id.tvHYE);
		touch(phrase, MotionEvent.ACTION_DOWN);
		// With series chosen last, the next phrase is the only one of that genre.
		assertEquals("Have you ever watched a whole series in one weekend?", phrase.getText().toString());
	}

	@Test
	public void blankThenDefaultInOneVisitAreBothStored() throws Exception {
		FragmentListConf conf = settings(startMain());
		// In the dialog's list, position 2 picks blank, stored as '1', and position 1 the default,
		// stored as '0'; both happen in one visit to the screen.
		int[] options = { 2, 1 };
		String[] stored = { "1", "0" };
		int[] labels = { R.string.blank, R.string.defaultS };
		for (int i = 0; i < options.length; i++) {
			shadowOf(conf.listView).performItemClick(3);
			shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(options[i]);
			assertEquals(stored[i], fundo());
			assertEquals(conf.getString(labels[i]), conf.dataList.get(3).getItemLevel());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryImageIsSavedCroppedAndShown() throws Exception {
		MainFragments activity = startMain();
		ShadowActivity shadow = shadowOf(activity);
		File picked = new File(activity.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		FragmentListConf conf = settings(activity);
		shadowOf(conf.listView).performItemClick(3);
		// Position 0 asks for a gallery image; a cancelled pick leaves fundo at '0'.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(0);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("0", fundo());

		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// The crop target path lies under an EuNunca folder and later becomes the stored fundo
		// URI.
		assertTrue(crop.getStringExtra("image-path").contains("/EuNunca/"));
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
		// The cropper's own result code is handed back, so the fragment gets what the crop
		// activity returned.
		shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), null);

		File saved = new File(Uri.parse(fundo()).getPath());
		assertEquals(crop.getStringExtra("image-path"), saved.getPath());
		Bitmap cropped = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(100, cropped.getHeight());
		// A 100 by 100 source comes back 100 high and 83 wide, since 100 * 5 / 6 is 83 in integer
		// division: a 5 to 6 crop at full height.
		assertEquals(100 * 5 / 6, cropped.getWidth());
		drawerItem(activity, 2);
		// The phrases screen then shows the saved image as its background.
		assertNotNull(((BitmapDrawable) activity.findViewById(R.id.relativeFrase).getBackground()).getBitmap());
	}
}
