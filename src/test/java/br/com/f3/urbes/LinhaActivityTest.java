/*
 * Tests for the main lines screen: favouriting a line, searching, opening and closing the side
 * drawer, the drawer entries, the network check, the confirmation on back, and opening a line's
 * details. Before each test a new LinhaActivity is set up, and the test waits until both line
 * lists have adapters. Launches made during setup are cleared. Drawer checks run settle after each
 * move, so the slide ends before isDrawerOpen is read. actionBarMenu is also used by the corridor
 * tests.
 */
package br.com.f3.urbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import app.model.FavoriteItem;
import br.com.f3.urbes.activities.AboutActivity;
import br.com.f3.urbes.activities.CorredorActivity;
import br.com.f3.urbes.activities.LinhaActivity;
import br.com.f3.urbes.activities.LinhaInfoActivity;
import br.com.f3.urbes.activities.PontoDeVendaActivity;
import br.com.f3.urbes.activities.SaldoCartaoActivity;
import br.com.f3.urbes.bo.StringSet;
import br.com.f3.urbes.dao.LinhaDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LinhaActivityTest {

	private Application app;
	private LinhaActivity linhas;

	/**
	 * Runs before each test, so every test starts with a fresh activity and an empty queue of
	 * started activities.
	 */
	@Before
	public void openLines() {
		app = RuntimeEnvironment.getApplication();
		linhas = Robolectric.buildActivity(LinhaActivity.class).setup().get();
		Screens.waitFor(() -> adapterOf(R.id.listUrbes) != null && adapterOf(R.id.listEmpresaB) != null);
		shadowOf(app).clearNextStartedActivities();
	}

	private ListView list(int id) {
		return linhas.findViewById(id);
	}

	/**
	 * Only null is checked, so the adapter is returned as a plain Object.
	 */
	private Object adapterOf(int id) {
		return list(id) == null ? null : list(id).getAdapter();
	}

	@Test
	public void starOnALineMakesItFavouriteAndBack() {
		ListView todas = list(R.id.listUrbes);
		View row = todas.getAdapter().getView(0, null, todas);
		row.findViewById(R.id.btfavoritar).performClick();
		Screens.waitFor(() -> list(R.id.listEmpresaB).getAdapter().getCount() == 1);
		assertTrue(new LinhaDAO(app).getLinhas(true).get(0).codigo == 1);
		assertTrue(StringSet.get(app, "LINHAS_FAVORITAS").contains("1"));

		row = todas.getAdapter().getView(0, null, todas);
		row.findViewById(R.id.btfavoritar).performClick();
		Screens.waitFor(() -> list(R.id.listEmpresaB).getAdapter().getCount() == 0);
		assertTrue(new LinhaDAO(app).getLinhas(true).isEmpty());
		assertFalse(StringSet.get(app, "LINHAS_FAVORITAS").contains("1"));
	}

	@Test
	public void searchFiltersTheCurrentTabByNameAndAddress() {
		// 102 is the id of the search item. The soft keyboard is only checked after 100 ms of
		// main-looper time has run.
		MenuItem search = actionBarMenu(linhas).findItem(102);
		assertTrue(search.expandActionView());
		EditText field = search.getActionView().findViewById(R.id.edit_query);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// "terminal norte" leaves one line, "22". An empty query restores all 4.
		field.setText("terminal norte");
		Screens.waitFor(() -> list(R.id.listUrbes).getAdapter().getCount() == 1);
		assertEquals("22", ((FavoriteItem) list(R.id.listUrbes).getAdapter().getItem(0)).name);
		field.setText("");
		Screens.waitFor(() -> list(R.id.listUrbes).getAdapter().getCount() == 4);
	}

	@Test
	public void homeAndMenuKeyOpenAndCloseTheDrawer() {
		// The home item and the menu key each open a closed drawer and close an open one. The
		// handler returns true every time.
		MenuItem home = new RoboMenuItem(android.R.id.home);
		assertTrue(linhas.onOptionsItemSelected(home));
		settle();
		assertTrue(linhas.drawerLayout.isDrawerOpen(GravityCompat.START));
		assertTrue(linhas.onOptionsItemSelected(home));
		settle();
		assertFalse(linhas.drawerLayout.isDrawerOpen(GravityCompat.START));

		assertTrue(linhas.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		settle();
		assertTrue(linhas.drawerLayout.isDrawerOpen(GravityCompat.START));
		assertTrue(linhas.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		settle();
		assertFalse(linhas.drawerLayout.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void drawerEntriesOpenTheirScreensAndTheDrawerCloses() {
		// Parallel arrays: entry i must start screens[i]. Each round opens the drawer, clicks the
		// entry, sets up the started screen to check it does not finish at once, then lets 500 ms
		// run and checks the drawer has closed.
		int[] entries = { R.id.btnLineServicesLayout, R.id.btnDeparturePlacesLayout, R.id.btnSaldoLayout, R.id.btnAboutLayout };
		Class<?>[] screens = { CorredorActivity.class, PontoDeVendaActivity.class, SaldoCartaoActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			linhas.drawerLayout.openDrawer(GravityCompat.START);
			settle();
			linhas.findViewById(entries[i]).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			assertFalse(screen.isFinishing());
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			settle();
			assertFalse(linhas.drawerLayout.isDrawerOpen(GravityCompat.START));
		}
	}

	@Test
	public void corridorsNeedANetwork() {
		// With both the active and the mobile network info cleared, the corridor entry starts
		// nothing and shows a dialog instead.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		linhas.findViewById(R.id.btnLineServicesLayout).performClick();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		// The negative button keeps the screen and the positive button finishes it. Idling the
		// looper runs the click's posted work before isFinishing is read.
		linhas.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(linhas.isFinishing());
		linhas.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(linhas.isFinishing());
	}

	@Test
	public void tabsAreTitledAndALineOpensItsDetails() {
		// Tab 0 and tab 1 have fixed titles. Row 1 of listUrbes opens LinhaInfoActivity with the
		// line of id 2 as "linha".
		assertEquals(linhas.getString(R.string.info), linhas.pager.getAdapter().getPageTitle(0));
		assertEquals(linhas.getString(R.string.label_itinerarios), linhas.pager.getAdapter().getPageTitle(1));
		ListView todas = list(R.id.listUrbes);
		todas.performItemClick(todas.getAdapter().getView(1, null, todas), 1, 1);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LinhaInfoActivity.class.getName(), started.getComponent().getClassName());
		FavoriteItem linha = (FavoriteItem) started.getSerializableExtra("linha");
		assertNotNull(linha);
		assertEquals(2, linha.id);
	}

	/** The options menu as the action bar shows it. */
	static android.view.Menu actionBarMenu(Activity activity) {
		// Idling first lets pending menu creation run. The menu is then read from the Toolbar that
		// has appcompat's action_bar id.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
	}

	/** Lets the drawer's slide run to its end. */
	private void settle() {
		// 60 steps of 16 ms give about 960 ms of looper time. computeScroll is called after each
		// step to move the drawer's slide forward.
		for (int i = 0; i < 60; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			linhas.drawerLayout.computeScroll();
		}
	}
}
