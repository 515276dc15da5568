/*
 * Fetches the text at a URL in the background and shows it in LiveActivity once the task ends.
 * doInBackground passes params[0] to fetchResponse, which appends the body to responseBuilder and
 * retries timeouts. onPostExecute parses that text with Gson into a ResponseBean, caches it under
 * the activity's pointCode in CachePrevisaoBean.cache and switches the activity's layouts.
 * activityRef and responseBuilder must be set before the task runs, and failures post a
 * DelayedRunnable to the activity's UI thread.
 */
package app.network;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import app.ui.DelayedRunnable;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.LiveActivity;
import br.com.f3.urbes.adapter.LiveAdapter;
import br.com.f3.urbes.bean.response.CachePrevisaoBean;
import br.com.f3.urbes.bean.response.ResponseBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.util.AbstractMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import widget.LiveFetchCallback;

public final class RemoteFetchTask extends AsyncTask {
	public LiveFetchCallback activityRef;
	/**
	 * The body is appended to whatever this already holds, and its text becomes the task's result.
	 */
	public StringBuilder responseBuilder;
	public int retryCount;

	public final String fetchResponse(String... params) {
		LiveFetchCallback ref = activityRef;
		StringBuilder builder = this.responseBuilder;
		try {
			// keeps the timeout handler valid for calls that don't declare it
			if (false) {
				throw new SocketTimeoutException();
			}
			TimeUnit unit = TimeUnit.SECONDS;
			long timeout = 60;
			OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, unit)
					.writeTimeout(timeout, unit).readTimeout(timeout, unit).build();
			Request request = new Request.Builder().url(params[0]).build();
			builder = builder.append(client.newCall(request).execute().body().string());
			return builder.toString();
		} catch (SocketTimeoutException e) {
			// A retry appends to the same builder, so its return value can be dropped and the
			// final toString still carries the body; retryCount is not reset here, so there are
			// three attempts in all.
			int attempt = ++this.retryCount;
			if (attempt < 3) {
				Log.e("TRANSIT-APP", "RETRY CONNECTION " + this.retryCount);
				fetchResponse(params);
			} else {
				e.printStackTrace();
				LiveActivity activity = ref.refresh.activity;
				activity.runOnUiThread(new DelayedRunnable(activity, 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LiveActivity activity = ref.refresh.activity;
			activity.runOnUiThread(new DelayedRunnable(activity, 1));
		}
		// After a failure this returns the builder's current text, which onPostExecute treats as a
		// failure when it is empty.
		return builder.toString();
	}

	@Override
	public final Object doInBackground(Object[] params) {
		return fetchResponse((String[]) params);
	}

	@Override
	public final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		LiveFetchCallback ref = activityRef;
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("HH:mm:ss");
		Gson gson = gsonBuilder.create();
		DelayedRunnable holder = ref.refresh;
		holder.activity.responseBean = gson.fromJson(response, ResponseBean.class);
		LiveActivity activity = holder.activity;
		// On the UI thread, the progress bar is removed (GONE) and the other three layouts are
		// hidden (INVISIBLE) before one of them is shown again below.
		activity.progressBar.setVisibility(8);
		activity.loadingLayout.setVisibility(4);
		activity.emptyLayout.setVisibility(4);
		activity.errorLayout.setVisibility(4);
		AbstractMap cache = CachePrevisaoBean.cache;
		String key = String.valueOf(activity.pointCode);
		if (response != null && !response.equals("")) {
			// The answer is cached for the stop and shown: its predictions, or the empty layout
			// with the server's message when it flags an error or has no data.
			ResponseBean answer = activity.responseBean;
			cache.put(key, answer);
			if (answer.error || answer.noData || answer.notAvailable) {
				activity.emptyLayout.setVisibility(0);
				if (answer.mensagem != null) {
					((TextView) activity.emptyLayout.findViewById(R.id.tvEmptySchedule)).setText(answer.mensagem);
				}
			} else {
				activity.listView.setAdapter(new LiveAdapter(activity, 0, answer.previsoes));
			}
			activity.paused = false;
			return;
		}
		// A null or empty response is cached as an error entry stamped with the current time, so
		// this stop's cache entry records the failure in place of any earlier answer.
		ResponseBean entry = new ResponseBean();
		entry.ultimaModificacao = System.currentTimeMillis();
		entry.error = true;
		cache.put(key, entry);
		activity.emptyLayout.setVisibility(0);
		activity.runOnUiThread(new DelayedRunnable(activity, 1));
		activity.paused = false;
	}
}
