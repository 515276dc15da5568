/*
 * Shows live arrival predictions for one stop in a corridor; both come in as the serialized
 * "corredor" and "ponto" extras. onResume first calls checkConnection. When online, it creates a
 * new Handler, shows any usable cached ResponseBean for this stop from the shared
 * CachePrevisaoBean.cache, and posts refreshTask. onPause clears the flags and the handler, then
 * starts LoadTask(3, this).
 */
package br.com.f3.urbes.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import base.ResultHandler;

import br.com.f3.urbes.R;
import br.com.f3.urbes.adapter.LiveAdapter;
import br.com.f3.urbes.bean.response.CachePrevisaoBean;
import br.com.f3.urbes.bean.response.ResponseBean;

import java.util.LinkedHashMap;

import app.model.RouteInfo;
import app.model.Selection;

import app.ui.DelayedRunnable;
import app.ui.LoadTask;

import app.network.HttpClientHelper;
import app.network.RemoteFetchTask;

public class LiveActivity extends AppCompatActivity {

	public static final int DEFAULT_INDEX = 0;
	public ListView listView;
	/**
	 * Parsed from the point's name in onCreate. As a decimal string, it is the key into
	 * CachePrevisaoBean.cache; a name of "1234" gives the key "1234".
	 */
	public int pointCode;
	public RemoteFetchTask fetchTask;
	public ResponseBean responseBean;
	public boolean loading = false;
	public LinearLayout errorLayout, emptyLayout, loadingLayout;
	public TextView corridorName, pointName;
	public ProgressBar progressBar;
	public final boolean enabled = false;
	public final boolean active = false;
	public boolean paused = false, resumed = true;
	/**
	 * Created in onResume only when the network is available, and set to null in onPause, so it is
	 * null while paused or after an offline resume.
	 */
	public Handler handler;
	public AlertDialog dialog;

	/**
	 * Posted to handler once per online resume.
	 */
	public final DelayedRunnable refreshTask = new DelayedRunnable(this, 0);

	public LiveActivity() {
	}

	/**
	 * Hides both the error and empty layouts first, so only the offline case shows the error
	 * layout. Returns false when offline, or when isNetworkAvailable itself throws. Any exception
	 * is logged under "TRANSIT-APP" and not rethrown.
	 */
	public final boolean checkConnection() {

		boolean networkAvailable = false;

		try {
			networkAvailable = HttpClientHelper.isNetworkAvailable(this);

			errorLayout.setVisibility(LinearLayout.GONE);
			emptyLayout.setVisibility(LinearLayout.GONE);

			if (!networkAvailable) {
				progressBar.setVisibility(ProgressBar.GONE);
				errorLayout.setVisibility(LinearLayout.VISIBLE);

				// No dialog is attached while the activity is finishing.
				if (!this.isFinishing())
					HttpClientHelper.showErrorDialog(this,
							new ResultHandler(this));
			}

		} catch (Exception e) {
			Log.e("TRANSIT-APP", "" + e.getMessage());
		}

		return networkAvailable;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);

		this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_actionbar_back);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.listaLive);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		errorLayout = (LinearLayout) findViewById(R.id.layoutErrorConection);
		emptyLayout = (LinearLayout) findViewById(R.id.layoutEmptySchedule);
		loadingLayout = (LinearLayout) findViewById(R.id.layoutLoadingSchedule);
		corridorName = (TextView) findViewById(R.id.tvLiveCodCorridor);
		pointName = (TextView) findViewById(R.id.tvLiveNamePoint);

		final Selection corridor = (Selection) getIntent()
				.getExtras().getSerializable("corredor");
		final RouteInfo point = (RouteInfo) getIntent().getExtras()
				.getSerializable("ponto");
		// Precondition: the point's name is a decimal integer; otherwise parseInt throws
		// NumberFormatException and onCreate fails.
		pointCode = Integer.parseInt(point.name);

		corridorName.setText(corridor.code);
		pointName.setText(point.description);

		// Tour
		getSharedPreferences("tour", 0);

	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		// Returns true without adding items, so the options menu stays empty; the home arrow is
		// still handled in onOptionsItemSelected.
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
		resumed = false;
		paused = false;
		// With the reference cleared, nothing in this class can post to the old handler after a
		// pause.
		handler = null;

		final LoadTask tarefa = new LoadTask(3,
				this);
		tarefa.execute();

	}

	@Override
	public final void onResume() {
		super.onResume();

		// When offline, none of the steps below run: no handler is created and refreshTask is not
		// posted.
		if (checkConnection()) {
			resumed = true;
			handler = new Handler();
			LinkedHashMap<String, ResponseBean> cache = CachePrevisaoBean.cache;
			// The cached data is shown at once only when an entry exists for this point, its
			// error flag is false, and isValid() holds. Otherwise the progress bar stays until
			// refreshTask runs.
			if (cache.get(String.valueOf(pointCode)) != null)
				if (!cache.get(String
						.valueOf(pointCode)).error)
					if (cache.get(String
							.valueOf(pointCode)).isValid()) {
						progressBar.setVisibility(ProgressBar.GONE);
						listView.setAdapter(new LiveAdapter(this, 0,
								cache.get(String.valueOf(pointCode)).previsoes));
					}
			// Posted whether or not the cached data could be shown.
			handler.post(refreshTask);
		}
	}
}
