/*
 * Entry screen that lets a user either skip sign-up or log in with Facebook. An email stored in
 * the sharedEmail preferences marks an earlier login, so onCreate opens MainFragments right away.
 * A Facebook login asks for the email permission and fetches the user's profile. It saves the
 * email, first name and id through run, then opens MainFragments and finishes this activity.
 * onActivityResult must pass results on to the active session for the login to complete.
 */
package com.talberen.tbebados;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	String email;
	String name;
	String userID;

	Button btFace;
	Button tvNoCad;

	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sharedPreferences = getSharedPreferences("sharedEmail", MODE_PRIVATE);
		// The screen is still built after MainFragments starts and this activity is not finished,
		// so it stays beneath it.
		if (sharedPreferences.contains("email")) {
			email = sharedPreferences.getString("email", "");
			Intent intent = new Intent(MainActivity.this, MainFragments.class);
			startActivity(intent);
		}

		setContentView(R.layout.main);

		initializeElements();
		touchElements();

	}

	private void initializeElements() {

		try {
			btFace = (Button) findViewById(R.id.btFacebook);
			tvNoCad = (Button) findViewById(R.id.tvNoCadastro);
			tvNoCad.setText(R.string.nCad);
		} catch (Exception e) {
		}
	}

	private void touchElements() {

		try {
			tvNoCad.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Returning false on the press lets the button keep its own touch handling
					// while later events of the gesture still reach this listener. Only the
					// release opens MainFragments, and it saves no user data.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						return false;
					} else {
						if (event.getAction() == MotionEvent.ACTION_CANCEL) {

						} else {

							if (event.getAction() == MotionEvent.ACTION_UP) {
								Intent intent = new Intent(MainActivity.this,
										MainFragments.class);
								startActivity(intent);
								return true;
							}
						}
					}
					return false;
				}
			});
		} catch (Exception e) {

		}

		try {
			btFace.setText(R.string.facebook);

			btFace.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginFacebook();
				}
			});

		} catch (Exception e) {

		}

	}

	public void loginFacebook() {

		List<String> permissions = new ArrayList<String>();
		permissions.add("email");
		Session.openActiveSession(this, true, permissions,
				new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {

						// The callback can run for several session states, and only an opened
						// session sends the request for the user's profile.
						if (session.isOpened()) {
							Request request = Request.newMeRequest(session,
									new Request.GraphUserCallback() {

										@Override
										public void onCompleted(
												GraphUser user, Response response) {

											try {

												// A missing email or first_name throws on toString.
												// The catch then tells the user, and nothing is
												// saved and no navigation happens.
												email = user.asMap()
														.get("email")
														.toString();

												name = user.asMap()
														.get("first_name")
														.toString();

												userID = user.getId();

												// The profile is saved before navigating, so the
												// next launch skips this screen.
												run();

												Intent intent = new Intent(
														MainActivity.this,
														MainFragments.class);
												startActivity(intent);
												finish();

											} catch (Exception e) {
												Toast.makeText(MainActivity.this, R.string.loginFail,
														Toast.LENGTH_LONG).show();
											}
										}
									});
							request.executeAsync();

						}

					}
				});
	}

	/**
	 * Writes three preference files, each cleared first so only the latest user remains:
	 * sharedEmail holds email and user, sharedName holds user, sharedID holds userID. commit
	 * writes synchronously, and errors are ignored.
	 */
	public void run() {
		try {
			SharedPreferences userDetails = getSharedPreferences("sharedEmail", MODE_PRIVATE);
			SharedPreferences.Editor edited = userDetails.edit();
			edited.clear();
			edited.putString("email", email);
			edited.putString("user", name);
			edited.commit();

			SharedPreferences userDetails2 = getSharedPreferences("sharedName", MODE_PRIVATE);
			SharedPreferences.Editor edited2 = userDetails2.edit();
			edited2.clear();
			edited2.putString("user", name);
			edited2.commit();

			SharedPreferences userDetails3 = getSharedPreferences("sharedID", MODE_PRIVATE);
			SharedPreferences.Editor edited3 = userDetails3.edit();
			edited3.clear();
			edited3.putString("userID", userID);
			edited3.commit();

		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes every result, the login screen's included, to the active session so that it can
		// finish opening.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);

	}

}
