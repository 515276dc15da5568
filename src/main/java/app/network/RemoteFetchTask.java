package app.network;

import A1.j_2;

import H.f;

import X0.l_2;
import X0.m_2;

import android.os.AsyncTask;
import android.util.Log;

import androidx.emoji2.text.u_2;

import app.model.ApiConfig;
import app.model2.ObjectCache;
import app.model2.UtcOffset;
import app.ui.DelayedRunnable;

import br.com.f3.urbes.activities.LiveActivity;

import java.net.SocketTimeoutException;
import java.util.AbstractMap;
import java.util.concurrent.TimeUnit;

import k.Z_2;

import w1.n_2;
import w1.o_2;

public final class RemoteFetchTask extends AsyncTask {
	public Z_2 activityRef;
	public StringBuilder responseBuilder;
	public int retryCount;

	public final String fetchResponse(String... params) {
		Z_2 ref = activityRef;
		StringBuilder builder = this.responseBuilder;
		try {
			// keeps the timeout handler valid for calls that don't declare it
			if (false) {
				throw new SocketTimeoutException();
			}
			n_2 clientBuilder = new n_2();
			String baseUrl = ApiConfig.BASE_URL;
			TimeUnit unit = TimeUnit.SECONDS;
			p1.c_2.e(unit, "unit");
			clientBuilder.u = x1.b.b(5, unit);
			long timeout = 60;
			clientBuilder.w = x1.b.b(timeout, unit);
			clientBuilder.v = x1.b.b(timeout, unit);
			o_2 client = new o_2(clientBuilder);
			u_2 requestBuilder = new u_2(7);
			requestBuilder.x(params[0]);
			f request = requestBuilder.b();
			builder = builder.append(new j_2(client, request).f().g.n());
			return builder.toString();
		} catch (SocketTimeoutException e) {
			int attempt = ++this.retryCount;
			String baseUrl = ApiConfig.BASE_URL;
			if (attempt < 3) {
				Log.e("TRANSIT-APP", "RETRY CONNECTION " + this.retryCount);
				fetchResponse(params);
			} else {
				e.printStackTrace();
				e.getMessage();
				LiveActivity activity = ((DelayedRunnable) ref.f).activity;
				activity.runOnUiThread(new DelayedRunnable(activity, 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			LiveActivity activity = ((DelayedRunnable) ref.f).activity;
			activity.runOnUiThread(new DelayedRunnable(activity, 1));
		}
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
		Z_2 ref = activityRef;
		m_2 gsonBuilder = new m_2();
		gsonBuilder.g = "HH:mm:ss";
		l_2 gson = gsonBuilder.a();
		DelayedRunnable holder = (DelayedRunnable) ref.f;
		holder.activity.utcOffset = (UtcOffset) gson.c(response, UtcOffset.class);
		LiveActivity activity = holder.activity;
		activity.progressBar.setVisibility(8);
		activity.loadingLayout.setVisibility(4);
		activity.emptyLayout.setVisibility(4);
		activity.errorLayout.setVisibility(4);
		if (response != null && !response.equals("")) {
			activity.utcOffset.getClass();
			throw null;
		}
		AbstractMap cache = ObjectCache.cache;
		String key = String.valueOf(activity.pointCode);
		UtcOffset entry = new UtcOffset();
		entry.timestamp = System.currentTimeMillis();
		entry.negative = true;
		cache.put(key, entry);
		activity.emptyLayout.setVisibility(0);
		activity.runOnUiThread(new DelayedRunnable(activity, 1));
		activity.paused = false;
	}
}
