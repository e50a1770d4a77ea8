/*
 * Sends one form-encoded POST to the given URL and parses the whole reply body as a single JSON
 * object, returning null instead of throwing when any step fails.
 */
package com.talberen.tbebados;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Talks to the phrase server: POSTs the params form-encoded and reads the reply as JSON.
 */
public class ConexExterno {

	public JSONObject makeHttpRequest(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair param : params) {
				if (form.length() > 0)
					form.append('&');
				// Name and value are each percent-encoded as UTF-8, and pairs are joined with '&',
				// so a=1 and b="x y" become a=1&b=x+y; String.valueOf turns a null value into the
				// text null.
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For an error status, getInputStream throws, so those replies also end in the catch
			// and yield null, as does a body that is not one JSON object.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				reply.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			Log.i("ConexExterno", "" + e);
			return null;
		}
	}
}
