package app.network;

import H.f;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.emoji2.text.u_2;

import app.model.ApiConfig;
import app.ui.DialogClickListener;

import e.j_2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import w1.n_2;
import w1.o_2;
import w1.r_2;

public final class HttpClientHelper {
	public static boolean dialogShown;
	public int retryCount;

	public static void showErrorDialog(j_2 context, e.d_2 activity) {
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

	public static A1.j_2 buildClient(String url, w1.j_2 headers) {
		o_2 client;
		try {
			n_2 clientBuilder = new n_2();
			TimeUnit unit = TimeUnit.SECONDS;
			p1.c_2.e(unit, "unit");
			clientBuilder.u = x1.b.b(10L, unit);
			String baseUrl = ApiConfig.BASE_URL;
			long timeout = 60;
			clientBuilder.w = x1.b.b(timeout, unit);
			clientBuilder.v = x1.b.b(timeout, unit);
			client = new o_2(clientBuilder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		u_2 requestBuilder = new u_2(7);
		requestBuilder.x(url);
		if (headers != null) {
			requestBuilder.h = headers.c();
		}
		f request = requestBuilder.b();
		return new A1.j_2(client, request);
	}

	public static boolean isNetworkAvailable(j_2 context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(0);
		return activeNetworkInfo != null ? activeNetworkInfo.isConnected()
				: mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
	}

	public final r_2 executeRequest(String url, w1.j_2 headers) throws IOException {
		try {
			// keeps the timeout handler valid for calls that don't declare it
			if (false) {
				throw new SocketTimeoutException();
			}
			return buildClient(url, headers).f();
		} catch (SocketTimeoutException e) {
			int attempt = ++this.retryCount;
			String baseUrl = ApiConfig.BASE_URL;
			if (attempt < 3) {
				Log.e("TRANSIT-APP", "RETRY CONNECTION " + this.retryCount);
				return executeRequest(url, headers);
			} else {
				e.printStackTrace();
			}
			throw new IOException();
		}
	}

	public final void enqueueRequest(String url, w1.j_2 headers, u_2 callback) throws IOException {
		try {
			// keeps the timeout handler valid for calls that don't declare it
			if (false) {
				throw new SocketTimeoutException();
			}
			buildClient(url, headers).e(callback);
		} catch (SocketTimeoutException e) {
			int attempt = ++this.retryCount;
			String baseUrl = ApiConfig.BASE_URL;
			if (attempt < 3) {
				Log.e("TRANSIT-APP", "RETRY CONNECTION " + this.retryCount);
				executeRequest(url, headers);
			} else {
				e.printStackTrace();
			}
		}
	}
}
