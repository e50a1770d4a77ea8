/*
 * Stand-in for the Facebook SDK's share dialog: present() hands the link, name and description to
 * the system as an ACTION_SEND intent started from its activity.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookDialog {

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
	}

	public static class ShareDialogBuilder {
		final Activity activity;
		String link = "", name = "", description = "";

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		/** A picture is not part of a plain ACTION_SEND text, so it is not sent. */
		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public FacebookDialog build() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, name);
			intent.putExtra(Intent.EXTRA_TEXT, description + " " + link);
			return new FacebookDialog(activity, intent);
		}
	}

	final Activity activity;
	final Intent intent;

	FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present() {
		activity.startActivity(intent);
		return new PendingCall();
	}
}
