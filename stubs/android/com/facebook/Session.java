/*
 * Stand-in for the Facebook SDK's Session: the sign-in service can't be had here. Whoever plays the
 * host's part (a test, or the start) gives the account that a login signs in with through
 * setAccount; with none given, a login fails.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private static GraphUser account;

	SessionState state = SessionState.CREATED;
	GraphUser user;

	public Session(Context context) {
	}

	/** The account the next login signs in with; null makes it fail. */
	public static void setAccount(GraphUser user) {
		account = user;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		Session session = new Session(activity);
		session.user = account;
		session.state = account != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		setActiveSession(session);
		callback.call(session, session.state, account != null ? null : new Exception("login failed"));
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		user = null;
	}

	/** The stand-in's login needs no other activity, so there is no result to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
