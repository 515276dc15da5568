/*
 * Robolectric tests for the corridor list screen and the stop list screen, and for how both hand
 * off to the live arrival screen. Each test first seeds favourite flags through PontoDAO or
 * CorredorDAO and then opens a screen with openCorridors or openStops, which wait until the list
 * adapters exist. Launched screens are never run; the test reads the next started Intent from the
 * shadow application and checks its component and its "ponto" and "corredor" extras. After any
 * change that refills a list, the test polls list counts with Screens.waitFor instead of reading
 * them at once. Stored favourites are checked both in the DAOs and in the StringSet preference
 * sets.
 */
package br.com.f3.urbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import app.model.RouteInfo;
import app.model.Selection;
import br.com.f3.urbes.activities.CorredorActivity;
import br.com.f3.urbes.activities.LiveActivity;
import br.com.f3.urbes.activities.PontoActivity;
import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.bo.StringSet;
import br.com.f3.urbes.dao.CorredorDAO;
import br.com.f3.urbes.dao.PontoDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CorridorTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Set by openCorridors and kept so a test can pause and resume the same activity, which makes
	 * it read its lists again.
	 */
	private org.robolectric.android.controller.ActivityController<CorredorActivity> controller;

	/**
	 * Polls until both corridor lists have adapters. It then clears the started activities, so
	 * anything launched during setup does not reach a later getNextStartedActivity check.
	 */
	private CorredorActivity openCorridors() {
		controller = Robolectric.buildActivity(CorredorActivity.class).setup();
		CorredorActivity activity = controller.get();
		Screens.waitFor(() -> adapter(activity, R.id.CorredorListaTodos) != null
				&& adapter(activity, R.id.CorredorListaFavoritos) != null);
		shadowOf(app).clearNextStartedActivities();
		return activity;
	}

	/**
	 * Returns the list only once its adapter is set, and null otherwise or when the activity has
	 * no view with that id. This lets the same call serve as the readiness test inside waitFor.
	 */
	private static ListView adapter(android.app.Activity activity, int id) {
		ListView list = activity.findViewById(id);
		return list == null || list.getAdapter() == null ? null : list;
	}

	/**
	 * Returns -1 while the list is not ready, so a wait for a count of 0 cannot pass before the
	 * adapter is set.
	 */
	private static int count(android.app.Activity activity, int id) {
		return adapter(activity, id) == null ? -1 : adapter(activity, id).getAdapter().getCount();
	}

	/**
	 * Reads the stored favourite corridors with getCorredores(true) and compares codes as strings,
	 * so corridor 1 matches codigo "1".
	 */
	private static boolean favourite(int corridor) {
		for (CorredorBean bean : new CorredorDAO(RuntimeEnvironment.getApplication()).getCorredores(true)) {
			if (bean.codigo.equals(String.valueOf(corridor))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void threeTabsListCorridorsFavouritesAndFavouriteStops() {
		// Stop 4 is flagged before the screen opens, so the first load of the third tab already
		// holds one stop: "20001" on corridor "2".
		new PontoDAO(app).updatePonto(4, true);
		CorredorActivity activity = openCorridors();
		assertEquals(3, activity.getSupportActionBar().getTabCount());
		assertEquals(3, count(activity, R.id.CorredorListaTodos));
		assertEquals(0, count(activity, R.id.CorredorListaFavoritos));
		// Writing the flag straight to the DAO does not change the open screen. The pause and
		// resume make it reload, and after that the favourites tab counts 1.
		new CorredorDAO(app).updateCorredor(1, true);
		controller.pause().resume();
		Screens.waitFor(() -> count(activity, R.id.CorredorListaFavoritos) == 1);

		// Navigation index 2 is the third tab; its stops are in listView1.
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		Screens.waitFor(() -> count(activity, R.id.listView1) == 1);
		RouteInfo stop = (RouteInfo) adapter(activity, R.id.listView1).getAdapter().getItem(0);
		assertEquals("20001", stop.name);
		assertEquals("2", stop.selection.name);
	}

	@Test
	public void textSearchFiltersTheCurrentTabAndHidesOnStops() {
		CorredorActivity activity = openCorridors();
		// actionBarMenu idles the looper so the menu exists. On this screen item 0 is the text
		// search and item 1 the stop number search.
		Menu menu = LinhaActivityTest.actionBarMenu(activity);
		MenuItem search = menu.getItem(0);
		assertTrue(search.expandActionView());
		EditText field = search.getActionView().findViewById(R.id.pesquisaTexto);
		// "ipan" leaves only "C2 Ipanema" of the three corridors, so the filter ignores case.
		// Clearing the text brings back all 3.
		field.setText("ipan");
		Screens.waitFor(() -> count(activity, R.id.CorredorListaTodos) == 1);
		assertEquals("C2 Ipanema", ((Selection) adapter(activity, R.id.CorredorListaTodos).getAdapter().getItem(0)).code);
		field.setText("");
		Screens.waitFor(() -> count(activity, R.id.CorredorListaTodos) == 3);

		// The search is collapsed before switching tabs. Its item is hidden on the stops tab and
		// visible again on tab 0.
		search.collapseActionView();
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		assertFalse(menu.getItem(0).isVisible());
		activity.getSupportActionBar().setSelectedNavigationItem(0);
		assertTrue(menu.getItem(0).isVisible());
	}

	@Test
	public void stopNumberOpensItsLiveScreenOrToastsWhenUnknown() {
		CorredorActivity activity = openCorridors();
		MenuItem byNumber = LinhaActivityTest.actionBarMenu(activity).getItem(1);
		assertTrue(byNumber.expandActionView());
		EditText field = byNumber.getActionView().findViewById(R.id.pesquisaTexto);

		// 99999 is not a known stop: the screen toasts the not-found text, empties the field and
		// starts nothing.
		field.setText("99999");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.search_bus_stop_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals("", field.getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		// 30002 is known and lies on corridor "3". The live screen gets the stop and that corridor
		// as extras.
		field.setText("30002");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("30002", ((RouteInfo) live.getSerializableExtra("ponto")).name);
		assertEquals("3", ((Selection) live.getSerializableExtra("corredor")).name);
	}

	/**
	 * The named corridor must be in the adapter, since the scan has no end check. A fresh row is
	 * built for the found position and its star returned, so a click runs the adapter's handler.
	 */
	private static View star(ListView list, String corridor) {
		int position = 0;
		while (!((Selection) list.getAdapter().getItem(position)).name.equals(corridor)) {
			position++;
		}
		return list.getAdapter().getView(position, null, list).findViewById(R.id.imbRating);
	}

	@Test
	public void corridorStarStoresTheFlagAndStaysWhileAStopIsFavourite() {
		// Stop 6 is flagged beforehand. In this test corridor 1 toggles off on a second click,
		// while corridor 3 stays favourite and selected.
		new PontoDAO(app).updatePonto(6, true);
		CorredorActivity activity = openCorridors();
		ListView all = adapter(activity, R.id.CorredorListaTodos);
		// One click sets the flag in CorredorDAO and in "CORREDOR_FAVORITAS"; the next click
		// removes it from both.
		star(all, "1").performClick();
		assertTrue(favourite(1));
		assertTrue(StringSet.get(app, "CORREDOR_FAVORITAS").contains("1"));
		Screens.waitFor(() -> count(activity, R.id.CorredorListaFavoritos) == 1);
		star(all, "1").performClick();
		assertFalse(favourite(1));
		assertFalse(StringSet.get(app, "CORREDOR_FAVORITAS").contains("1"));

		// The same row view is clicked twice, so its selected state can be read after the second
		// click.
		View third = star(all, "3");
		third.performClick();
		assertTrue(favourite(3));
		third.performClick();
		assertTrue(favourite(3));
		assertTrue(third.isSelected());
	}

	@Test
	public void stopStarOnTheFavouritesTabUnmarksIt() {
		// Clicking the star of stop 1 on the favourites tab drops the list to 0 and removes "1"
		// from "PONTOS_FAVORITAS".
		new PontoDAO(app).updatePonto(1, true);
		CorredorActivity activity = openCorridors();
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		Screens.waitFor(() -> count(activity, R.id.listView1) == 1);
		ListView stops = adapter(activity, R.id.listView1);
		stops.getAdapter().getView(0, null, stops).findViewById(R.id.btfavoritar).performClick();
		Screens.waitFor(() -> count(activity, R.id.listView1) == 0);
		assertTrue(new PontoDAO(app).getPontos("1").isEmpty());
		assertFalse(StringSet.get(app, "PONTOS_FAVORITAS").contains("1"));
	}

	@Test
	public void corridorOpensItsStops() {
		CorredorActivity activity = openCorridors();
		ListView all = adapter(activity, R.id.CorredorListaTodos);
		// Tapping row 0 starts PontoActivity. Its "corredor" extra must equal the adapter's item
		// 0.
		all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
		Intent stops = shadowOf(app).getNextStartedActivity();
		assertEquals(PontoActivity.class.getName(), stops.getComponent().getClassName());
		assertEquals(all.getAdapter().getItem(0), stops.getSerializableExtra("corredor"));
	}

	/**
	 * Picks the Selection whose name matches from FavoritesDao; if several match, the last one
	 * wins. If none matches, the extra is null. It then waits for both direction lists.
	 */
	private PontoActivity openStops(String corridor) {
		Selection selection = null;
		for (Object item : new app.dao.FavoritesDao(app).getCorredores(null)) {
			if (((Selection) item).name.equals(corridor)) {
				selection = (Selection) item;
			}
		}
		Intent intent = new Intent(app, PontoActivity.class).putExtra("corredor", selection);
		PontoActivity activity = Robolectric.buildActivity(PontoActivity.class, intent).setup().get();
		Screens.waitFor(() -> adapter(activity, R.id.listView1) != null && adapter(activity, R.id.listView2) != null);
		return activity;
	}

	@Test
	public void stopsScreenShowsBothDirectionsAndOpensLive() {
		// Corridor "1" shows 2 stops in listView1 and 1 in listView2. Tapping the listView2 row
		// opens stop "10003".
		PontoActivity activity = openStops("1");
		assertEquals("C1 Itavuvu", activity.getSupportActionBar().getSubtitle());
		assertEquals(2, activity.getSupportActionBar().getTabCount());
		assertEquals(2, count(activity, R.id.listView1));
		assertEquals(1, count(activity, R.id.listView2));

		ListView other = adapter(activity, R.id.listView2);
		other.performItemClick(other.getAdapter().getView(0, null, other), 0, 0);
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("10003", ((RouteInfo) live.getSerializableExtra("ponto")).name);
		assertEquals("1", ((Selection) live.getSerializableExtra("corredor")).name);
	}

	@Test
	public void stopStarStoresItAndMarksItsCorridor() {
		// Clicking the star on row 0 of corridor "2" selects it, leaves one entry in
		// getPontos("1"), and also makes corridor 2 a favourite.
		PontoActivity activity = openStops("2");
		ListView stops = adapter(activity, R.id.listView1);
		View star = stops.getAdapter().getView(0, null, stops).findViewById(R.id.btfavoritar);
		star.performClick();
		assertTrue(star.isSelected());
		List<?> favourites = new PontoDAO(app).getPontos("1");
		assertEquals(1, favourites.size());
		assertTrue(favourite(2));
	}

	@Test
	public void favouritesMenuCyclesAndReloadsBothLists() {
		// Stop 2 is flagged first. The menu item is made directly with id 108, and its title is
		// set first because the activity changes it on each selection.
		new PontoDAO(app).updatePonto(2, true);
		PontoActivity activity = openStops("1");
		MenuItem item = new RoboMenuItem(108);
		item.setTitle(activity.getText(R.string.menuAddTodosFavoritos));
		// Three selections step the two lists from 2/1 to 1/0, then 1/1, then back to 2/1. The
		// title goes from the add-all text to the clear text and back.
		activity.onOptionsItemSelected(item);
		assertEquals(activity.getText(R.string.menuLimparFavoritos), item.getTitle());
		Screens.waitFor(() -> count(activity, R.id.listView1) == 1 && count(activity, R.id.listView2) == 0);
		activity.onOptionsItemSelected(item);
		Screens.waitFor(() -> count(activity, R.id.listView1) == 1 && count(activity, R.id.listView2) == 1);
		activity.onOptionsItemSelected(item);
		assertEquals(activity.getText(R.string.menuAddTodosFavoritos), item.getTitle());
		Screens.waitFor(() -> count(activity, R.id.listView1) == 2 && count(activity, R.id.listView2) == 1);
	}
}
