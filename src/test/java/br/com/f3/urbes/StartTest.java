/*
 * Robolectric tests of start-up: the splash turns a favourite stored through StringSet into a
 * favourite row in LinhaDAO, logs a failed version check because no server answers, then starts
 * LinhaActivity and finishes. The lines screen shows all lines and the favourites in two lists,
 * one on each of its pager's two pages.
 */
package br.com.f3.urbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import br.com.f3.urbes.activities.LinhaActivity;
import br.com.f3.urbes.activities.SplashActivity;
import br.com.f3.urbes.bean.LinhaBean;
import br.com.f3.urbes.bo.StringSet;
import br.com.f3.urbes.dao.LinhaDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashSyncsFavouritesChecksVersionAndOpensLines() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The favourite is stored as the string "2" and must come back as line code 2 from the
		// database.
		StringSet.add(app, "LINHAS_FAVORITAS", "2");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// The splash may start the next screen and finish in either order, so the wait holds until
		// both have happened.
		Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && splash.isFinishing());

		// getNextStartedActivity takes the intent off the queue, unlike the peek used while
		// waiting.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LinhaActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		List<LinhaBean> favoritas = new LinhaDAO(app).getLinhas(true);
		assertEquals(1, favoritas.size());
		assertEquals(2, favoritas.get(0).codigo);
		// No server is started in this test, so the version check fails and must log under the
		// TRANSIT-APP tag.
		assertTrue(ShadowLog.getLogsForTag("TRANSIT-APP").stream()
				.anyMatch(l -> l.msg.equals("VERIFY VERSION ERROR")));
	}

	@Test
	public void linesScreenShowsAllAndFavouriteLines() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		new LinhaDAO(app).updateLinha(3, true);
		LinhaActivity linhas = Robolectric.buildActivity(LinhaActivity.class).setup().get();

		// The lists are found by id only once the pager has built its pages, so both views and
		// both adapters are awaited.
		Screens.waitFor(() -> linhas.findViewById(R.id.listUrbes) != null
				&& linhas.findViewById(R.id.listEmpresaB) != null
				&& ((ListView) linhas.findViewById(R.id.listUrbes)).getAdapter() != null
				&& ((ListView) linhas.findViewById(R.id.listEmpresaB)).getAdapter() != null);

		ListView todas = linhas.findViewById(R.id.listUrbes);
		ListView favoritas = linhas.findViewById(R.id.listEmpresaB);
		assertEquals(4, todas.getAdapter().getCount());
		assertEquals(1, favoritas.getAdapter().getCount());
		assertEquals(2, linhas.pager.getAdapter().getCount());
	}
}
