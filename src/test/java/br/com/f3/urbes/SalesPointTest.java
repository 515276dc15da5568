/*
 * Robolectric tests of the sales point screen: open() builds and fully starts the activity, then
 * idles the main looper until the list has an adapter, since the list is only filled once loading
 * ends. Each test then reads beans and freshly inflated rows through that adapter to check the
 * listing, search filtering from the action bar, and the tap that shows or hides a point's hours.
 */
package br.com.f3.urbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.f3.urbes.activities.PontoDeVendaActivity;
import br.com.f3.urbes.bean.PontoDeVendaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SalesPointTest {

	/**
	 * Set by open() and kept so a test can drive the lifecycle later, as the search test does with
	 * pause().
	 */
	private ActivityController<PontoDeVendaActivity> controller;

	private PontoDeVendaActivity open() {
		controller = Robolectric.buildActivity(PontoDeVendaActivity.class).setup();
		PontoDeVendaActivity activity = controller.get();
		// Without this wait, getAdapter() could still be null and every later adapter call would
		// throw; waitFor gives up with an AssertionError after ten seconds.
		Screens.waitFor(() -> activity.listView.getAdapter() != null);
		return activity;
	}

	/**
	 * Adapter items are cast to PontoDeVendaBean, so an adapter holding any other type fails here
	 * with a ClassCastException.
	 */
	private static PontoDeVendaBean item(ListView list, int position) {
		return (PontoDeVendaBean) list.getAdapter().getItem(position);
	}

	@Test
	public void listsEverySalesPointByAddress() {
		PontoDeVendaActivity activity = open();
		ListView list = activity.listView;
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		// The four points appear in address order, so the first and last positions pin the sort.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Barão do Rio Branco, 120", item(list, 0).endereco);
		assertEquals("Itavuvu, 1500", item(list, 3).endereco);
		// getView with a null convertView inflates a new row, so the checks see exactly what the
		// adapter binds for that position.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("TERMINAL CENTRO", ((TextView) row.findViewById(R.id.tviReferencia)).getText().toString());
		// The row text differs from the bean's endereco, so this checks what the adapter puts on
		// screen, not the field itself.
		assertEquals("RUA BARÃO DO RIO BRANCO, 120 - CENTRO", ((TextView) row.findViewById(R.id.tviEndereco)).getText().toString());
		// The recharge label is shown for the first point and hidden for the fourth, so both
		// branches of that visibility choice are covered.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tviRecarga).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.tviRecarga).getVisibility());
	}

	@Test
	public void searchNarrowsTheListAndLeavingCollapsesIt() {
		PontoDeVendaActivity activity = open();
		MenuItem search = LinhaActivityTest.actionBarMenu(activity).getItem(0);
		assertTrue(search.expandActionView());
		EditText field = search.getActionView().findViewById(R.id.edit_query);

		field.setText("centro");
		// Filtering lands on the looper after the text changes, so each count is awaited rather
		// than read at once: two of the four points match "centro".
		Screens.waitFor(() -> activity.listView.getAdapter().getCount() == 2);
		field.setText("nenhum lugar");
		Screens.waitFor(() -> activity.listView.getAdapter().getCount() == 0);
		field.setText("");
		Screens.waitFor(() -> activity.listView.getAdapter().getCount() == 4);

		// A query is typed but not awaited, so the pause must reset the search whatever its
		// filtering state.
		field.setText("ipanema");
		controller.pause();
		// Pausing must collapse the search, clear its text and hide the keyboard.
		assertFalse(search.isActionViewExpanded());
		assertEquals("", field.getText().toString());
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void aTapOpensAndClosesTheHours() {
		PontoDeVendaActivity activity = open();
		ListView list = activity.listView;
		View row = list.getAdapter().getView(2, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.llnSubItem).getVisibility());
		// The click goes to the row view itself, so the row's own listener toggles the hours
		// panel, not the ListView's item click.
		row.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.llnSubItem).getVisibility());
		assertEquals("08:00 às 18:00", ((TextView) row.findViewById(R.id.tviHorarioSegSex)).getText().toString());
		assertEquals("09:00 às 12:00", ((TextView) row.findViewById(R.id.tviHorarioDomingo)).getText().toString());
		row.performClick();
		assertEquals(View.GONE, row.findViewById(R.id.llnSubItem).getVisibility());
	}
}
