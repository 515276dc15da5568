/*
 * Builds OkHttp calls, runs them with a small retry on timeouts, checks connectivity and shows a
 * one-time error dialog. buildClient makes a new client for each request, and executeRequest and
 * enqueueRequest both go through it. Timeouts are counted in the per-instance retryCount, which
 * callers reset before a fresh request. dialogShown is static, so every caller shares it.
 */
package app.network;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DialogClickListener;

import base.ResultHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpClientHelper {
	/**
	 * showErrorDialog sets this before showing the dialog; while it is true, later calls do
	 * nothing, so overlapping failures produce one dialog.
	 */
	public static boolean dialogShown;
	public int retryCount;

	/**
	 * The dialog is not cancelable, so only the positive button, handled by DialogClickListener,
	 * closes it; its title, message and button text come from string resources.
	 */
	public static void showErrorDialog(AppCompatActivity context, ResultHandler activity) {
		if (!dialogShown) {
			dialogShown = true;
			new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(context.getString(2131755214))
				.setMessage(context.getString(2131755213))
				.setPositiveButton(context.getString(2131755220), new DialogClickListener(3, activity))
				.show();
		}
	}

	/**
	 * A fresh client is built for every call, with a 10 s connect timeout and 60 s write and read
	 * timeouts; null headers leave the request without extra headers, and the returned Call has
	 * not run yet.
	 */
	public static Call buildClient(String url, Headers headers) {
		OkHttpClient client;
		try {
			TimeUnit unit = TimeUnit.SECONDS;
			long timeout = 60;
			client = new OkHttpClient.Builder().connectTimeout(10L, unit)
					.writeTimeout(timeout, unit).readTimeout(timeout, unit).build();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		if (headers != null) {
			requestBuilder.headers(headers);
		}
		Request request = requestBuilder.build();
		return client.newCall(request);
	}

	/**
	 * The active network decides when there is one; network type 0 is consulted only when none is
	 * active.
	 */
	public static boolean isNetworkAvailable(AppCompatActivity context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(0);
		return activeNetworkInfo != null ? activeNetworkInfo.isConnected()
				: mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
	}

	public final Response executeRequest(String url, Headers headers) throws IOException {
		try {
			// keeps the timeout handler valid for calls that don't declare it
			if (false) {
				throw new SocketTimeoutException();
			}
			return buildClient(url, headers).execute();
		} catch (SocketTimeoutException e) {
			// Starting from 0, this allows three attempts: counts 1 and 2 retry, and count 3
			// throws a plain IOException.
			int attempt = ++this.retryCount;
			if (attempt < 3) {
				Log.e("TRANSIT-APP", "RETRY CONNECTION " + this.retryCount);
				return executeRequest(url, headers);
			} else {
				e.printStackTrace();
			}
			throw new IOException();
		}
	}

	public final void enqueueRequest(String url, Headers headers, Callback callback) throws IOException {
		try {
			// keeps the timeout handler valid for calls that don't declare it
			if (false) {
				throw new SocketTimeoutException();
			}
			buildClient(url, headers).enqueue(callback);
		} catch (SocketTimeoutException e) {
			int attempt = ++this.retryCount;
			if (attempt < 3) {
				Log.e("TRANSIT-APP", "RETRY CONNECTION " + this.retryCount);
				executeRequest(url, headers);
			} else {
				e.printStackTrace();
			}
		}
	}
}
