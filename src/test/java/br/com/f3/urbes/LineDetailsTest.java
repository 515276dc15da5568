/*
 * Tests for the line details screen, the itinerary screen and the timetable screen, each opened
 * with a FavoriteItem passed as the "linha" extra. Fixed data is checked for fares, names, stops
 * and direction titles. Values that depend on the current day or time, such as next departures and
 * the day's timetable, are read again from RouteDao while the test runs. Each screen loads in the
 * background, so tests wait on the progress bar or on an adapter before reading views.
 */
package br.com.f3.urbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dao.FavoritesDao;
import app.dao.RouteDao;
import app.model.FavoriteItem;
import app.model.TypeEntry;
import br.com.f3.urbes.activities.HorarioActivity;
import br.com.f3.urbes.activities.ItinerarioActivity;
import br.com.f3.urbes.activities.LinhaInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LineDetailsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Picks the line with this id from getFavorites(false). An unknown id fails the test with an
	 * AssertionError that carries the id.
	 */
	private FavoriteItem line(int id) {
		for (Object item : new FavoritesDao(app).getFavorites(false)) {
			if (((FavoriteItem) item).id == id) {
				return (FavoriteItem) item;
			}
		}
		throw new AssertionError(id);
	}

	private Intent withLine(Class<?> screen, FavoriteItem line) {
		return new Intent(app, screen).putExtra("linha", line);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void lineDetailsShowFaresAndNextDeparturesAndOpenItineraryAndTimetable() {
		FavoriteItem line = line(3);
		LinhaInfoActivity info = Robolectric.buildActivity(LinhaInfoActivity.class, withLine(LinhaInfoActivity.class, line)).setup().get();
		// A GONE progress bar marks the end of loading.
		Screens.waitFor(() -> info.progressBar.getVisibility() == View.GONE);

		assertEquals("35 - Éden - Terminal Sul", info.getSupportActionBar().getSubtitle());
		assertEquals("R$ 5,50", text(info, R.id.lbTarifaVT));
		assertEquals("R$ 2,75", text(info, R.id.lbTarifaEstudante));
		// The next departures for directions 0 and 1 come from RouteDao at test time rather than
		// fixed strings, so the check follows whatever the data gives as next.
		TypeEntry going = new RouteDao(app).getProximo(3, 0);
		assertEquals(going.label, text(info, R.id.tvLineInfoStartTime));
		assertEquals(going.description, text(info, R.id.tvLineInfoName));
		assertEquals(new RouteDao(app).getProximo(3, 1).label, text(info, R.id.tvLineInfoEndTime));

		// Tapping the going block opens the itinerary with that same departure as "horario".
		info.findViewById(R.id.layoutGoing).performClick();
		Intent itinerary = shadowOf(app).getNextStartedActivity();
		assertEquals(ItinerarioActivity.class.getName(), itinerary.getComponent().getClassName());
		assertEquals(going.code, ((TypeEntry) itinerary.getSerializableExtra("horario")).code);

		// The item is built with the menuHorario id, so no menu has to be inflated.
		info.onOptionsItemSelected(new RoboMenuItem(R.id.menuHorario));
		assertEquals(HorarioActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDirectionWithoutDeparturesIsMarkedUnavailable() {
		LinhaInfoActivity info = Robolectric.buildActivity(LinhaInfoActivity.class, withLine(LinhaInfoActivity.class, line(4))).setup().get();
		Screens.waitFor(() -> info.progressBar.getVisibility() == View.GONE);
		shadowOf(app).clearNextStartedActivities();

		assertEquals(info.getString(R.string.label_sem_atendimento), text(info, R.id.tvLineInfoEndTime));
		assertEquals(View.GONE, info.findViewById(R.id.tvLineInfoCode).getVisibility());
		info.findViewById(R.id.layoutReturn).performClick();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void itineraryListsTheStopsOfTheDeparture() {
		TypeEntry going = new RouteDao(app).getProximo(1, 0);
		Intent intent = withLine(ItinerarioActivity.class, line(1)).putExtra("horario", going);
		ItinerarioActivity itinerary = Robolectric.buildActivity(ItinerarioActivity.class, intent).setup().get();
		Screens.waitFor(() -> itinerary.itineraryList != null && itinerary.itineraryList.getAdapter() != null);

		ListView stops = itinerary.itineraryList;
		assertEquals(4, stops.getAdapter().getCount());
		assertEquals("Jardim Europa", stops.getAdapter().getItem(0));
		assertEquals("Terminal Centro", stops.getAdapter().getItem(3));
	}

	@Test
	public void timetableShowsBothDirectionsFromTheNextDepartureAndReloadsForADay() {
		HorarioActivity horario = Robolectric.buildActivity(HorarioActivity.class, withLine(HorarioActivity.class, line(2))).setup().get();
		ViewPager pager = horario.pager;
		// Each pager page is titled with its direction's destination.
		assertEquals("VILA HORTÊNCIA", pager.getAdapter().getPageTitle(0));
		assertEquals("TERMINAL NORTE", pager.getAdapter().getPageTitle(1));
		ListView ida = horario.findViewById(R.id.listHorariosIda);
		// The count exceeds 1 only once departures are loaded, because row 0 is an extra row. The
		// list therefore holds the day's entries plus 1, and the first departure is item 1.
		Screens.waitFor(() -> ida.getAdapter().getCount() > 1);

		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		ArrayList<?> day = new RouteDao(app).getHorariosDoDia(2, 0, today);
		assertEquals(day.size() + 1, ida.getAdapter().getCount());
		TypeEntry first = (TypeEntry) ida.getAdapter().getItem(1);
		// Item 1 is the next departure when it appears among today's entries; otherwise it is the
		// day's first entry. For example, if indexOfLabel returns -1, the expected label is
		// day.get(0).label.
		assertEquals(TypeEntry.indexOfLabel(day, new RouteDao(app).getProximo(2, 0)) == -1
				? ((TypeEntry) day.get(0)).label : new RouteDao(app).getProximo(2, 0).label, first.label);

		ida.performItemClick(ida.getAdapter().getView(1, null, ida), 1, 1);
		Intent itinerary = shadowOf(app).getNextStartedActivity();
		assertEquals(ItinerarioActivity.class.getName(), itinerary.getComponent().getClassName());
		assertEquals(first.code, ((TypeEntry) itinerary.getSerializableExtra("horario")).code);

		// The menu_horario_fer item reloads the list with Saturday's entries, so the count becomes
		// Saturday's size plus 1, and the Saturday label turns verdeEscolhido1.
		horario.onOptionsItemSelected(new RoboMenuItem(R.id.menu_horario_fer));
		int saturday = new RouteDao(app).getHorariosDoDia(2, 0, Calendar.SATURDAY).size();
		Screens.waitFor(() -> ida.getAdapter().getCount() == saturday + 1);
		TextView saturdayLabel = horario.findViewById(R.id.tvDiaSabado);
		assertEquals(horario.getResources().getColor(R.color.verdeEscolhido1), saturdayLabel.getCurrentTextColor());
		assertNotNull(ida.getAdapter().getItem(1));
		// The reload shows a different list from today's, unless today is Saturday.
		assertTrue(saturday != day.size() || today == Calendar.SATURDAY);
	}
}
