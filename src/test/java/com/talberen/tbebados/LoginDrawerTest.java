/*
 * Exercises the login screen and the main screen's navigation drawer under Robolectric. An account
 * set on Session before setup models what sign-in hands back. The tests check which
 * shared-preference entries are written or cleared, which activity starts next, what the drawer
 * head shows, which fragment a drawer click puts in content_frame, and the level dialog on a first
 * start.
 */
package com.talberen.tbebados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Login, no registration, the first level choice, the drawer and leave. */
@RunWith(RobolectricTestRunner.class)
public class LoginDrawerTest extends AppTestSupport {

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	static MainActivity facebookLogin(GraphUser account) {
		// Setting the account first lets each test choose what the login button's flow receives,
		// including null.
		Session.setAccount(account);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.btFacebook).performClick();
		// Runs whatever the click posted to the main thread before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String head(MainFragments activity, int id) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Row 0 is the head; passing no convert view makes the adapter inflate a fresh row, so the
		// text comes from its current data.
		return ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(id)).getText().toString();
	}

	@Test
	public void facebookLoginStoresUserAndOpensMainFragments() throws Exception {
		MainActivity login = facebookLogin(new GraphUser("42", "ana@example.com", "Ana"));
		assertEquals("ana@example.com", prefs("sharedEmail").getString("email", null));
		assertEquals("Ana", prefs("sharedName").getString("user", null));
		assertEquals("42", prefs("sharedID").getString("userID", null));
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainFragments.class.getName(), next.getComponent().getClassName());

		MainFragments main = startMain();
		// The two leading spaces are part of the text the app writes into the head.
		assertEquals("  Ana", head(main, R.id.headUser));
		assertEquals("  ana@example.com", head(main, R.id.headEmail));
	}

	@Test
	public void loginWithoutEmailOrAccountStoresAndOpensNothing() {
		// Two failing sign-ins: no account, which must show no toast, and an account without
		// email, which must toast loginFail; neither may store an email, start an activity or
		// finish.
		for (GraphUser account : new GraphUser[] { null, new GraphUser("7", null, "Bo") }) {
			MainActivity login = facebookLogin(account);
			assertEquals(account == null ? null : login.getString(R.string.loginFail), ShadowToast.getTextOfLatestToast());
			assertFalse(prefs("sharedEmail").contains("email"));
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void storedEmailOpensMainFragmentsAtStart() {
		login("ana@example.com", "Ana");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(MainFragments.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noRegistrationShowsUnregisteredAndSendNeedsLogin() throws Exception {
		// With nothing in sharedEmail the head reads Unregistered, and drawer row 3 only toasts
		// logNeeded while FragmentFrases stays in place.
		MainFragments activity = startMain();
		assertEquals("  Unregistered", head(activity, R.id.headUser));
		drawerItem(activity, 3);
		assertEquals(activity.getString(R.string.logNeeded), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentFrases);
	}

	@Test
	public void firstStartLevelChoiceIsStoredOnce() throws Exception {
		// The radio buttons pair with the level stored in conf: livre 99, easy 0, medium 1, hard
		// 2.
		int[] ids = { R.id.livre, R.id.easy, R.id.medium, R.id.hard };
		int[] levels = { 99, 0, 1, 2 };
		for (int i = 0; i < ids.length; i++) {
			// Clearing sharedUpdate makes each round look like a first start, so the dialog is
			// built and shown again.
			prefs("sharedUpdate").edit().clear().commit();
			MainFragments activity = startMain();
			Dialog dialog = activity.dialog;
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.msgNew),
					((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
			((RadioButton) dialog.findViewById(ids[i])).performClick();
			assertFalse(dialog.isShowing());
			// Zero rows with another level means every conf row holds the chosen one.
			assertEquals(0, count("SELECT count(*) FROM conf WHERE level <> " + levels[i]));
			assertTrue(prefs("sharedUpdate").getBoolean("updated", false));
		}
		// After the last choice sharedUpdate stays set, so a new start builds no dialog and the
		// field stays null.
		assertNull(startMain().dialog);
	}

	@Test
	public void drawerRowsOpenScreensAndToggleOpensAndCloses() throws Exception {
		MainFragments activity = startMain();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The first two rows must report disabled, so taps on them open nothing.
		assertFalse(drawer.getAdapter().isEnabled(0));
		assertFalse(drawer.getAdapter().isEnabled(1));
		// Drawer positions map to screens: 5 the settings list, 6 FragmentAjuda and 2
		// FragmentFrases.
		drawerItem(activity, 5);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentListConf);
		drawerItem(activity, 6);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentAjuda);
		drawerItem(activity, 2);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentFrases);

		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		// The toolbar's navigation icon must come from ic_drawer.
		assertEquals(R.drawable.ic_drawer, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
		DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// The home item is what the drawer toggle answers; each selection flips the drawer.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(layout);
		assertTrue(layout.isDrawerOpen(GravityCompat.START));
		// Changing the title while the drawer is open checks that closing it restores app_name.
		activity.getSupportActionBar().setTitle("other");
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(layout);
		assertFalse(layout.isDrawerOpen(GravityCompat.START));
		assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
	}

	/** Runs the drawer's slide to its end: the frames that a screen would draw. */
	static void settle(DrawerLayout layout) {
		// Sixty steps of 20 ms give 1.2 s of looper time, and each computeScroll call advances the
		// slide by one step.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			layout.computeScroll();
		}
	}

	@Test
	public void leaveClosesSessionClearsUserAndOpensMainActivity() throws Exception {
		facebookLogin(new GraphUser("42", "ana@example.com", "Ana"));
		MainFragments activity = startMain();
		// Row 7 leaves: the session must be closed, all three user preference files emptied,
		// MainActivity started and this activity finished.
		drawerItem(activity, 7);
		assertTrue(Session.getActiveSession().isClosed());
		assertTrue(prefs("sharedEmail").getAll().isEmpty());
		assertTrue(prefs("sharedID").getAll().isEmpty());
		assertTrue(prefs("sharedName").getAll().isEmpty());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
