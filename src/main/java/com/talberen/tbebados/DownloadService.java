/*
 * IntentService that handles each intent by bumping a counter kept as a string under "id" in the
 * private preferences "sharedID". It then broadcasts RESULT_OK under the NOTIFICATION action. For
 * a stored "4" it writes "5" and logs 4. When no key exists it starts from the field's value,
 * initially "0".
 */
package com.talberen.tbebados;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class DownloadService extends IntentService {

	private int result = Activity.RESULT_CANCELED;
	public static final String NOTIFICATION = "com.example.lservices";
	public static final String RESULT = "result";

	SharedPreferences sharedID;
	String id = "0";
	public DownloadService() {
		super("DownloadService");
	}

	// will be called asynchronously by Android
	@Override
	protected void onHandleIntent(Intent intent) {

		intent.getExtras().getString("v");

		sharedID = getSharedPreferences("sharedID", MODE_PRIVATE);

		if(sharedID.contains("id"))       
			id = sharedID.getString("id", "");

		SharedPreferences.Editor editor = sharedID.edit();
		// clear removes every other key in this preferences file before the new id is written.
		editor.clear();
		int i = Integer.valueOf(id);
		i++;
		editor.putString("id", String.valueOf(i));
		// commit writes synchronously, which is acceptable here because onHandleIntent runs on the
		// service's worker thread.
		editor.commit();

		Log.i("String", ""+ id);
		result = Activity.RESULT_OK;		
		publishResults(result);
	}

	private void publishResults(int result) {
		// Receivers get the outcome by registering for this action and reading the RESULT extra.
		Intent intent = new Intent(NOTIFICATION);
		intent.putExtra(RESULT, result);
		sendBroadcast(intent);
	}
}
