/*
 * Checks the login screen's two button labels and that the no-registration button opens
 * MainFragments.
 */
package com.talberen.tbebados;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsTwoButtonsAndNoRegistrationOpensMainFragments() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Button face = (Button) activity.findViewById(R.id.btFacebook);
		Button noCad = (Button) activity.findViewById(R.id.tvNoCadastro);
		assertEquals(activity.getString(R.string.facebook), face.getText().toString());
		assertEquals(activity.getString(R.string.nCad), noCad.getText().toString());

		// A touch down and then a touch up go through the button's touch handling, which a plain
		// performClick would not reach.
		AppTestSupport.touch(noCad, MotionEvent.ACTION_DOWN);
		AppTestSupport.touch(noCad, MotionEvent.ACTION_UP);
		// Robolectric only records the started activity, so the test reads it from the shadow.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainFragments.class.getName(), next.getComponent().getClassName());
	}
}
