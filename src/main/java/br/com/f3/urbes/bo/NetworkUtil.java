/*
 * Network helpers: a connectivity check, a single shared "no network" alert dialog, and blocking
 * or queued OkHttp GETs that retry on socket timeouts. The static members need only a Context. The
 * GET methods count retries in the instance, so each instance() call starts a fresh count.
 */
package br.com.f3.urbes.bo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.Constants;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtil
{
	/**
	 * Shared across the process: while an alert is open, further calls to buidNetworkAlert show
	 * nothing until the alert's OK button clears the flag.
	 */
	private static boolean networkAlertEnable = false;

	/**
	 * Never reset after a success, so later calls on the same instance get fewer retries.
	 */
	private int requestCount = 0;

	public static NetworkUtil instance()
	{
		return new NetworkUtil();
	}

	public static boolean testNetwork(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		NetworkInfo mobInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The active network decides when there is one; only without it does the mobile network's
		// state decide. With neither, the result is false.
		if (networkInfo != null)
		{
			return networkInfo.isConnected();
		} else if (mobInfo != null)
		{
			return mobInfo.isConnected();
		} else
		{
			return false;
		}
	}

	public static boolean testNetworkAndAlert(Context ctx)
	{
		boolean result = testNetwork(ctx);

		if (!result)
		{

			NetworkUtil.buidNetworkAlert(ctx, null);

		}

		return result;

	}

	public static void buidNetworkAlert(final Context ctx, final Handler callAfterClick)
	{
		if (!networkAlertEnable)
		{

			networkAlertEnable = true;

			// The dialog cannot be cancelled, so only the OK button closes it and clears
			// networkAlertEnable. The button then sends message 1 to callAfterClick when one is
			// given.
			AlertDialog alertDialog = new AlertDialog.Builder(ctx)
					.setCancelable(false)

					.setIcon(android.R.drawable.ic_dialog_alert)

					.setTitle(ctx.getString(R.string.network_message_header))

					.setMessage(ctx.getString(R.string.network_message))

					.setPositiveButton(ctx.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									networkAlertEnable = false;

									if (callAfterClick != null)
									{
										callAfterClick.sendEmptyMessage(1);
									}
								}
							}).show();
		}
	}



	public Response tryGet(String url, Headers headers) throws IOException
	{
		try
		{
			return getCall(url, headers).execute();
		} catch (SocketTimeoutException e)
		{
			requestCount++;
			// With CONNECTION_TIMEOUT_RETRIES at 3, timeouts one and two retry, and the third
			// throws a new IOException with no message. Other IOExceptions pass straight to the
			// caller.
			if (requestCount < Constants.CONNECTION_TIMEOUT_RETRIES)
			{
				Log.e("F3-URBES", "RETRY CONNECTION " + requestCount);
				return tryGet(url, headers);
			} else
				e.printStackTrace();
			
			throw new IOException();
		}
	}
	
	public void tryGetAsync(String url, Headers headers, Callback callback) throws IOException
	{
		try
		{
			// OkHttp delivers the response or failure of a queued call to callback on its own
			// thread.
			getCall(url, headers).enqueue(callback);
		} catch (SocketTimeoutException e)
		{
			requestCount++;
			if (requestCount < Constants.CONNECTION_TIMEOUT_RETRIES)
			{
				Log.e("F3-URBES", "RETRY CONNECTION " + requestCount);
				tryGet(url, headers);
			} else
				e.printStackTrace();
		}
	}

	private Call getCall(String url, Headers headers) throws IOException
	{
		OkHttpClient client = getOkHttpClient();

		Request.Builder builder = new Request.Builder();
		builder.url(url);

		// A null headers argument leaves the request with no extra headers.
		if (headers != null)
			builder.headers(headers);

		return client.newCall(builder.build());
	}

	
	/**
	 * Builds a new client on every call; the connect timeout is fixed at 10 seconds.
	 */
	private static OkHttpClient getOkHttpClient()
	{
		try
		{
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(10L, TimeUnit.SECONDS)
					.writeTimeout(Constants.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.readTimeout(Constants.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);

			OkHttpClient okHttpClient = builder.build();
			return okHttpClient;
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
