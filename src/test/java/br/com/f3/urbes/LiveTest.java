/*
 * Tests for the live arrivals screen. Some run against a local TransitServer on port 8765 that
 * serves files from stubs/transit; others cover a fetch with no server, no network at all, and an
 * answer already in the cache. CachePrevisaoBean.cache and HttpClientHelper.dialogShown are
 * static, so they are reset before each test. The server is stopped after each test that started
 * one. The tests read the screen's own fields (listView, emptyLayout, errorLayout, dialog,
 * fetchTask) to see which state it reached.
 */
package br.com.f3.urbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.model.RouteInfo;
import app.model.Selection;
import app.network.HttpClientHelper;
import br.com.f3.urbes.activities.LiveActivity;
import br.com.f3.urbes.activities.PontoActivity;
import br.com.f3.urbes.bean.response.CachePrevisaoBean;
import br.com.f3.urbes.bean.response.PrevisaoBean;
import br.com.f3.urbes.bean.response.ResponseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.ArrayList;

import transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TransitServer server;

	/**
	 * Without this reset, a cache entry left by an earlier test would be shown in place of a
	 * fetch, which is exactly the path the cached-answer test checks.
	 */
	@Before
	public void clearCache() {
		CachePrevisaoBean.cache.clear();
		HttpClientHelper.dialogShown = false;
	}

	@After
	public void stopServer() {
		// The server is null in tests that never start it.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * The tests pass validity 1 where a refresh is expected, and 30 where it is not waited for.
	 */
	private void startServer(int validity) throws Exception {
		server = TransitServer.start(8765, Paths.get("stubs/transit"), validity);
	}

	/**
	 * Only the stop number and the corridor name matter to these tests. The other fields are
	 * filled with "0" or a label built from the number.
	 */
	private Intent liveFor(String number, String corridor) {
		RouteInfo stop = new RouteInfo("0", number, "Ponto " + number, "0");
		return new Intent(app, LiveActivity.class).putExtra("ponto", stop)
				.putExtra("corredor", new Selection(corridor, "Corredor " + corridor, "0"));
	}

	@Test
	public void aStopOnItsCorridorListsTheArrivalsAndRefreshes() throws Exception {
		startServer(1);
		Selection corridor = new Selection("1", "C1 Itavuvu", "0");
		PontoActivity stops = Robolectric.buildActivity(PontoActivity.class,
				new Intent(app, PontoActivity.class).putExtra("corredor", corridor)).setup().get();
		Screens.waitFor(() -> ((ListView) stops.findViewById(R.id.listView1)).getAdapter() != null);
		ListView list = stops.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();

		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
		assertEquals("C1 Itavuvu", ((TextView) live.findViewById(R.id.tvLiveCodCorridor)).getText().toString());
		Screens.waitFor(() -> live.listView.getAdapter() != null && live.listView.getAdapter().getCount() > 0);
		ListAdapter first = live.listView.getAdapter();
		PrevisaoBean soonest = (PrevisaoBean) first.getItem(0);
		assertTrue(soonest.codigo.equals("22") || soonest.codigo.equals("10"));
		for (int i = 1; i < first.getCount(); i++) {
			assertTrue(((PrevisaoBean) first.getItem(i)).minutos >= ((PrevisaoBean) first.getItem(i - 1)).minutos);
		}
		View row = first.getView(0, null, live.listView);
		assertEquals(soonest.codigo, ((TextView) row.findViewById(R.id.tviLinhaNumero)).getText().toString());

		// With validity 1 the screen fetches again and puts in a new adapter object; the wait ends
		// when it does.
		Screens.waitFor(() -> live.listView.getAdapter() != first);
		assertNotSame(first, live.listView.getAdapter());
	}

	@Test
	public void aStopTheServerDoesNotServeShowsTheEmptyState() throws Exception {
		// The server has no data for stop 30002. The screen shows the empty state naming the stop,
		// caches the answer with noData, and opens no dialog.
		startServer(30);
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, liveFor("30002", "3")).setup().get();
		Screens.stepUntil(() -> live.emptyLayout.getVisibility() == View.VISIBLE);
		assertEquals("Sem previsão para o ponto 30002",
				((TextView) live.findViewById(R.id.tvEmptySchedule)).getText().toString());
		assertTrue(CachePrevisaoBean.cache.get("30002").noData);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aFailedFetchShowsTheAlertWhoseOkClosesTheScreen() {
		// No server runs here, so the fetch fails. The cache entry is marked error, and the OK
		// button of the unavailable alert finishes the screen.
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, liveFor("10001", "1")).setup().get();
		Screens.waitFor(() -> live.dialog != null);
		Screens.waitFor(() -> CachePrevisaoBean.cache.containsKey("10001"));
		assertTrue(CachePrevisaoBean.cache.get("10001").error);
		assertEquals(live.getString(R.string.previsao_indisponivel_titulo), shadowOf(live.dialog).getTitle());
		live.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(live.isFinishing());
	}

	@Test
	public void withoutANetworkTheErrorShowsAndOkClosesTheScreen() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the error layout is already visible once setup returns. This alert is a
		// platform AlertDialog, not the appcompat one.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, liveFor("10001", "1")).setup().get();
		assertEquals(View.VISIBLE, live.errorLayout.getVisibility());
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(live.isFinishing());
	}

	@Test
	public void aValidCachedAnswerShowsAtOnceWithoutFetching() {
		// A cached answer with validade 600 for stop 20001 shows its one bus at once. After 3 s of
		// looper time no fetch task has started and no dialog is open.
		ResponseBean cached = new ResponseBean();
		cached.validade = 600;
		cached.previsoes = new ArrayList<>();
		PrevisaoBean bus = new PrevisaoBean();
		bus.codigo = "35";
		bus.nome = "35 - EDEN";
		bus.minutos = 4;
		cached.previsoes.add(bus);
		CachePrevisaoBean.cache.put("20001", cached);

		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, liveFor("20001", "2")).setup().get();
		assertEquals(1, live.listView.getAdapter().getCount());
		assertEquals(View.GONE, live.progressBar.getVisibility());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertNull(live.fetchTask);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
