/*
 * Drives the app under Robolectric from its launcher activity to the lines screen and prints what
 * that screen shows. Between steps, Screens.waitFor polls until background loading has produced
 * the next state, such as the started activity or the filled lists. The printed rows therefore
 * reflect loaded data.
 */
package br.com.f3.urbes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.f3.urbes.activities.LinhaActivity;
import br.com.f3.urbes.component.FavoriteButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): opens the app as a launcher would, follows the splash to the
 * lines screen and prints what that screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher class is read from the package's launch intent, so the run starts from
		// whatever activity the manifest declares as its entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		System.out.println("launcher: " + launcher.getSimpleName());
		Robolectric.buildActivity(launcher, launch).setup();
		// The splash starts the next activity later, so the test waits until Robolectric has
		// recorded a started activity before taking it.
		Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		System.out.println("opened: " + next.getComponent().getShortClassName());

		// Robolectric only records the started intent, so the intent is replayed into a
		// LinhaActivity built here.
		LinhaActivity linhas = Robolectric.buildActivity(LinhaActivity.class, next).setup().get();
		// list() returns null until the ListView exists and has an adapter, so the wait ends only
		// once both tabs' lists are filled.
		Screens.waitFor(() -> list(linhas, R.id.listUrbes) != null && list(linhas, R.id.listEmpresaB) != null);
		System.out.println("title: " + linhas.getSupportActionBar().getTitle());
		ViewPager pager = linhas.pager;
		// Tab index maps to list id by position. The loop therefore assumes the pager has no more
		// pages than this array has ids.
		int[] lists = { R.id.listUrbes, R.id.listEmpresaB };
		for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
			System.out.println("tab " + tab + ": " + pager.getAdapter().getPageTitle(tab));
			ListView list = list(linhas, lists[tab]);
			for (int row = 0; row < list.getAdapter().getCount(); row++) {
				// Passing a null convertView makes the adapter build a fresh row for each position
				// instead of reusing one.
				View view = list.getAdapter().getView(row, null, list);
				System.out.println("  " + text(view, R.id.name) + " | " + text(view, R.id.address)
						+ (((FavoriteButton) view.findViewById(R.id.btfavoritar)).favorite ? " *" : ""));
			}
		}
		// The drawer menu is found as the parent of one known entry. The first child of each entry
		// is read as its label.
		ViewGroup drawer = (ViewGroup) linhas.findViewById(R.id.btnLineServicesLayout).getParent();
		for (int i = 0; i < drawer.getChildCount(); i++) {
			System.out.println("menu: " + ((TextView) ((ViewGroup) drawer.getChildAt(i)).getChildAt(0)).getText());
		}
	}

	private static ListView list(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		return list == null || list.getAdapter() == null ? null : list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
