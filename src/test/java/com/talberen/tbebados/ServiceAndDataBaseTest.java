/*
 * Calls DownloadService's intent handler and DataBase's methods directly, with no activity
 * involved.
 */
package com.talberen.tbebados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndDataBaseTest {

	@Test
	public void downloadServiceCountsFromZeroAndBroadcastsOk() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, DownloadService.class).putExtra("v", "1");
		// The service must be declared so that an explicit intent to it resolves.
		assertNotNull(app.getPackageManager().resolveService(intent, 0));
		for (int run = 1; run <= 2; run++) {
			// Each run builds a new service instance, yet the id in sharedID goes from 1 to 2, so
			// the count is kept in preferences rather than in the instance.
			DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
			service.onHandleIntent(intent);
			assertEquals(String.valueOf(run), app.getSharedPreferences("sharedID", 0).getString("id", null));
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast must carry the NOTIFICATION action and RESULT_OK.
		assertEquals(DownloadService.NOTIFICATION, sent.get(sent.size() - 1).getAction());
		assertEquals(Activity.RESULT_OK, sent.get(sent.size() - 1).getIntExtra(DownloadService.RESULT, 0));
	}

	@Test
	public void dataBaseStoresPhrasesAndGivesHighestId() {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		// An empty table gives 0 as the highest id; after inserting 3 and then 7 it gives 7.
		assertEquals(0, db.getDataID());
		assertTrue(db.insertFrases(3, "Have you ever swum at night?"));
		assertTrue(db.insertFrases(7, "Have you ever baked bread?"));
		assertEquals(7, db.getDataID());
		Cursor all = db.getAllData();
		assertEquals(2, all.getCount());
		all.close();
	}
}
