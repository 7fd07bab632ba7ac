/*
 * Sends form-encoded parameters to one URL by POST and hands the outcome to an HttpPostHandler.
 * Parameters must be added before execute, since doInBackground reads the list on a worker thread.
 * onPreExecute may show a spinner on the UI thread, doInBackground returns the body or null and
 * leaves errorMessage, and onPostExecute dismisses the spinner and calls exactly one handler
 * method. Any status but 200 and any exception end in onPostFailed.
 */
package com.renralia.purchase.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renralia.purchase.util.VFStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * パラメータをフォーム形式でPOSTし、結果をUIスレッドでハンドラに返す
 */
public class HttpPostTask extends AsyncTask<Void, Void, String> {

	/**
	 * Applied separately to connecting and to reading, 30 s each.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	private final Activity activity;
	private final String url;
	private final HttpPostHandler handler;
	// 通信中に「処理中」ダイアログを表示するか
	private final boolean showProgress;

	/**
	 * Each entry is already encoded as name=value; they are joined with & when sent, so no
	 * parameters gives an empty body.
	 */
	private final List<String> postParams = new ArrayList<String>();
	private ProgressDialog progressDialog = null;
	private String errorMessage = null;

	public HttpPostTask(Activity activity, String url, HttpPostHandler handler, boolean showProgress) {
		this.activity = activity;
		this.url = url;
		this.handler = handler;
		this.showProgress = showProgress;
	}

	/**
	 * A parameter whose name or value is null is not posted.
	 */
	public void addPostParam(String name, String value) {
		if (name != null && value != null) {
			postParams.add(VFStringUtil.concatenate(VFStringUtil.encode(name), "=", VFStringUtil.encode(value)));
		}
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the spinner stays until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * バックグラウンドでPOSTする。HTTP 200以外と通信エラーの時はnullを返す
	 */
	@Override
	protected String doInBackground(Void... unused) {
		HttpURLConnection connection = null;
		try {
			// A URL that is malformed or not HTTP throws here and is caught below as a failure.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(TextUtils.join("&", postParams).getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				errorMessage = VFStringUtil.concatenate("HTTP ", status);
				return null;
			}
			// The body is gathered as bytes and decoded once, so a UTF-8 character split across
			// two 4096-byte reads comes out whole.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			errorMessage = e.toString();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// An empty body still counts as success.
		if (response != null) {
			handler.onPostSuccess(response);
		} else {
			handler.onPostFailed(errorMessage);
		}
	}
}
