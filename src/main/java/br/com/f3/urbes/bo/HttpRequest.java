/*
 * Fetches one URL with OkHttp as an AsyncTask. doInBackground runs the GET on a worker thread with
 * the headers merged at construction. onPostExecute then hands the body text to the callback on
 * the main thread. Socket timeouts are retried up to a fixed count, and failures reach onError.
 */
package br.com.f3.urbes.bo;

import android.os.AsyncTask;
import android.util.Log;

import br.com.f3.urbes.bean.Constants;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest extends AsyncTask<String, Void, String>
{
	private LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

	private StringBuilder sbResponse = new StringBuilder();

	private HttpRequestCallBack callback;

	private int requestCount;

	public HttpRequest(){}

	/**
	 * Maps are merged in order, so a later map replaces an earlier value for the same key.
	 */
	public HttpRequest(HttpRequestCallBack callback, LinkedHashMap<String, String>... heads)
	{
		this.callback = callback;

		for (LinkedHashMap<String, String> head : heads)
		{
			headers.putAll(head);
		}
	}

	@Override
	protected String doInBackground(String... urls)
	{
		try
		{
			
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(Constants.CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.writeTimeout(Constants.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.readTimeout(Constants.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.build();
			
			Request.Builder builder = new Request.Builder();
			// Only the first URL is used; any further arguments are ignored.
			builder.url(urls[0]);
			builder.headers(Headers.of(headers));
			
			Response response = client.newCall((builder.build())).execute();
			sbResponse.append(response.body().string());
			
		} catch (SocketTimeoutException e)
		{
			// Each retry calls doInBackground again and appends to the same builder. With
			// CONNECTION_TIMEOUT_RETRIES at 3, the third timeout makes requestCount 3 and onError
			// runs.
			requestCount++;
			if (requestCount < Constants.CONNECTION_TIMEOUT_RETRIES)
			{
				Log.e("F3-URBES", "RETRY CONNECTION " + requestCount);
				doInBackground(urls);
			} else
			{
				e.printStackTrace();
				callback.onError(e.getMessage());
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
			callback.onError(e.getMessage());
		}

		return sbResponse.toString();
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// This also runs after failures, so the caller gets onError from the worker thread and
		// then onFinish with an empty string.
		callback.onFinish(result);
	}

	public void abort()
	{

	}

	public interface HttpRequestCallBack
	{
		public void onFinish(String result);

		public void onError(String messages);
	}

}
