/*
 * Robolectric tests of the data update, checked against a TransitServer on local port 8765 that
 * serves files from stubs/transit. The stored version comes from
 * VersionUpdateTask.getLocalVersion; startApp runs the splash, which checks the server and applies
 * its zipped SQL script. Tests cover a successful update, the same version, no server, a failing
 * statement, a check made too recently, and a task that reports its end twice. The About screen's
 * date display and call button, and the one-time tours, are checked too.
 */
package br.com.f3.urbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.update.VersionUpdateTask;
import br.com.f3.urbes.activities.AboutActivity;
import br.com.f3.urbes.activities.LinhaActivity;
import br.com.f3.urbes.activities.PontoDeVendaActivity;
import br.com.f3.urbes.activities.SplashActivity;
import br.com.f3.urbes.activities.TourActivity;
import br.com.f3.urbes.bean.LinhaBean;
import br.com.f3.urbes.bean.TarifaBean;
import br.com.f3.urbes.bo.StringSet;
import br.com.f3.urbes.dao.LinhaDAO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * startServer asserts that versao.txt still holds this value, so a changed data file fails
	 * there rather than in later comparisons.
	 */
	private static final String SERVED = "Mon Dec 14 09:30:00 GMT-03:00 2026";
	private final Application app = RuntimeEnvironment.getApplication();
	private TransitServer server;

	/**
	 * Stopping after each test frees port 8765 for the next test's server; tests that never start
	 * one leave the field null.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private void startServer() throws Exception {
		assertEquals(SERVED, new String(Files.readAllBytes(Paths.get("stubs/transit/versao.txt"))).trim());
		// The 30 is how many seconds the server's live answers stay valid; the update tests do not
		// use those answers.
		server = TransitServer.start(8765, Paths.get("stubs/transit"), 30);
	}

	private String localVersion() {
		// A new task on each call re-reads the stored version, so polling this sees the update as
		// soon as it is saved.
		return new VersionUpdateTask(app).getLocalVersion();
	}

	/** Runs the splash until it has handed over to the lines screen. */
	private void startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash can finish before its update is saved, so tests that expect a change wait on
		// localVersion as well.
		Screens.waitFor(splash::isFinishing);
	}

	/**
	 * Returns the VT fare of the line with that code, or null when it is absent, so a missing line
	 * fails the assertion instead of throwing.
	 */
	private static String fare(List<LinhaBean> lines, int line) {
		for (LinhaBean bean : lines) {
			if (bean.codigo == line) {
				return bean.tarifa.valorVT;
			}
		}
		return null;
	}

	@Test
	public void aboutShowsTheDataDateAndTheNewOneAfterAnUpdate() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version text turning visible marks the end of the screen's own check.
		Screens.waitFor(() -> about.versionText.getVisibility() == android.view.View.VISIBLE);
		// The stored version string is shown reformatted as day/month/year and time.
		assertEquals("20/02/2019 16:18:38", about.lastUpdateText.getText().toString());

		startServer();
		// A second About screen, with the server up, must update the data itself: it shows the
		// served version's date and stores it.
		AboutActivity updated = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Screens.waitFor(() -> updated.lastUpdateText.getText().toString().equals("14/12/2026 09:30:00"));
		assertEquals(SERVED, localVersion());
	}

	@Test
	public void theSplashAppliesAnUpdateAndKeepsFavourites() throws Exception {
		StringSet.add(app, "LINHAS_FAVORITAS", "2");
		startServer();
		startApp();
		// The wait runs until the served version is stored, since that happens after the splash
		// has handed over.
		Screens.waitFor(() -> SERVED.equals(localVersion()));

		List<LinhaBean> lines = new LinhaDAO(app).getLinhas(false);
		assertEquals(5, lines.size());
		assertEquals("R$ 5,20", fare(lines, 1));
		List<LinhaBean> favourites = new LinhaDAO(app).getLinhas(true);
		assertEquals(1, favourites.size());
		assertEquals(2, favourites.get(0).codigo);
		assertEquals("ÉDEN", lines.get(4).siglaTerminal);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted, and its content intent opens the lines screen.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(LinhaActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void theSameVersionChangesNothing() throws Exception {
		// Storing the served version as the local one means the server offers nothing newer.
		app.getSharedPreferences("PREF_TARIFA", 0).edit().putString("localVersion", SERVED).commit();
		startServer();
		startApp();
		// When nothing should change there is no condition to wait on, so a fixed sleep gives the
		// background check time before idle runs whatever it posted.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, new LinhaDAO(app).getLinhas(false).size());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void anUnreachableServerLeavesTheDataAsItWas() {
		startApp();
		// With no server, startApp still finishes, and the line count, the fare and the stored
		// version all keep their bundled values.
		assertEquals(4, new LinhaDAO(app).getLinhas(false).size());
		assertEquals("R$ 5,00", fare(new LinhaDAO(app).getLinhas(false), 1));
		assertEquals("Wed Feb 20 16:18:38 GMT-03:00 2019", localVersion());
	}

	@Test
	public void aFailingStatementUndoesTheWholeUpdate() throws Exception {
		// The script's first statement is valid and the second names a missing table, so the old
		// version and the old fare show that the first statement was undone too.
		Path data = Files.createTempDirectory("transit");
		Files.copy(Paths.get("stubs/transit/versao.txt"), data.resolve("versao.txt"));
		Files.write(data.resolve("atualizacao.sql"),
				"UPDATE TARIFA SET VALOR_VT = 'R$ 9,90' WHERE TAR_COD = 1;\nUPDATE SEM_TABELA SET X = 1".getBytes(StandardCharsets.UTF_8));
		server = TransitServer.start(8765, data, 30);
		startApp();
		assertEquals("Wed Feb 20 16:18:38 GMT-03:00 2019", localVersion());
		new LinhaDAO(app).updateLinha(1, true);
		assertEquals("R$ 5,00", fare(new LinhaDAO(app).getLinhas(true), 1));
	}

	@Test
	public void theWatchdogAndTheEndReportTheFinishOnce() {
		AtomicInteger finished = new AtomicInteger();
		// The handler counts each finish message it receives on the main looper.
		VersionUpdateTask task = new VersionUpdateTask(app, null, new Handler(Looper.getMainLooper(), message -> {
			finished.incrementAndGet();
			return true;
		}), false);
		// Both calls report the end, yet after idling the handler must have received exactly one
		// message.
		task.notifyFinished("");
		task.onPostExecute("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, finished.get());
	}

	@Test
	public void aboutLeftAfterItsCheckEndedClosesWithoutError() {
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity about = controller.get();
		Screens.waitFor(() -> about.versionText.getVisibility() == android.view.View.VISIBLE);
		about.finish();
		// The screen finishes and runs through pause, stop and destroy after its check has ended,
		// and none of these may throw.
		controller.pause().stop().destroy();
		assertTrue(about.isDestroyed());
	}

	@Test
	public void theSplashChecksAtMostOnceInFiveMinutes() throws Exception {
		// Setting the last check time to now keeps the splash from checking again, so the version
		// stays bundled even with the server up.
		app.getSharedPreferences("PREF_TARIFA", 0).edit().putLong("lastCheckVersion", System.currentTimeMillis()).commit();
		startServer();
		startApp();
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Wed Feb 20 16:18:38 GMT-03:00 2019", localVersion());
	}

	@Test
	public void theCallButtonAsksForThePermissionThenDials() {
		// With telephony present, the first tap asks for CALL_PHONE; once that is granted, a tap
		// on the call layout starts an ACTION_CALL intent.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.callButton.performClick();
		assertEquals(Manifest.permission.CALL_PHONE,
				shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		about.callLayout.performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1530000000", call.getDataString());
	}

	/** The tour the app started, if any, among the activities it started. */
	private Intent startedTour() {
		// Drains the started-activity queue up to the first TourActivity intent and discards the
		// intents before it, so each call only sees activities started since the last call.
		for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
				intent = shadowOf(app).getNextStartedActivity()) {
			if (intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(TourActivity.class.getName())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void eachTourOpensOnceAndClosesOnATap() {
		Robolectric.buildActivity(PontoDeVendaActivity.class).setup();
		// Each screen starts its own tour, told which layout to show through the "layout" extra.
		assertEquals(R.layout.tour_ponto_de_venda, startedTour().getIntExtra("layout", 0));
		Robolectric.buildActivity(LinhaActivity.class).setup();
		Intent tour = startedTour();
		assertEquals(R.layout.tour_linha, tour.getIntExtra("layout", 0));
		TourActivity shown = Robolectric.buildActivity(TourActivity.class, tour).setup().get();
		shown.findViewById(R.id.tour).performClick();
		assertTrue(shown.isFinishing());

		Robolectric.buildActivity(LinhaActivity.class).setup();
		// Opening the lines screen a second time starts no tour, so each tour is shown only once.
		assertNull(startedTour());
	}
}
