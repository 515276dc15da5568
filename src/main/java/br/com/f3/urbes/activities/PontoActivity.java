/*
 * Builds a two-tab screen for one corridor's stops. A ViewPager created in code is the whole
 * content view, and PontoPagerAdapter links it to action bar tabs: a stop list page
 * (LiveStopFragment) and a mini map page (LiveRunnerAltFragment), both given this activity's
 * extras. Menu item 108 steps through three states, and each step runs PontoLoadTask on both lists
 * with a flag. Tapping a favorite button writes the stop's new flag through RouteDao, then updates
 * the corridor through CorredorDAO.
 */
package br.com.f3.urbes.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import app.dao.RouteDao;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.f3.urbes.R;
import br.com.f3.urbes.component.FavoriteButton;
import br.com.f3.urbes.dao.CorredorDAO;

import app.ui.fragments.LiveRunnerAltFragment;
import app.ui.fragments.LiveStopFragment;

import app.model.Selection;

import app.ui.NavTarget;
import app.ui.PontoLoadTask;
import app.ui.PontoPagerAdapter;

public class PontoActivity extends AppCompatActivity {

	public Selection corridor;
	public ViewPager viewPager;
	public PontoPagerAdapter pagerAdapter;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewPager = new ViewPager(this);
		// A view built in code has no id, so R.id.viewPagerPonto gives the pager one.
		viewPager.setId(R.id.viewPagerPonto);
		this.setContentView(viewPager);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final ActionBar actionBar = getSupportActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		final ColorDrawable colorDrawable = new ColorDrawable(getResources()
				.getColor(R.color.bckgrdIcsActionBar));
		actionBar.setBackgroundDrawable(colorDrawable);

		// Precondition: the "corredor" extra is a Selection. Its code becomes the subtitle, and
		// its name must parse as an integer for both CorredorDAO calls.
		corridor = (Selection) getIntent().getExtras().getSerializable(
				"corredor");
		final String subtitle = corridor.code;
		actionBar.setSubtitle(subtitle);
		pagerAdapter = new PontoPagerAdapter(this, viewPager);

		// Aba de pontos.
		final ActionBar.Tab pointsTab = actionBar.newTab();
		pointsTab.setText(getText(R.string.aba_pontos));
		// The points tab is registered by hand: its NavTarget goes into items, the tab is added,
		// then the adapter is notified. The mini map tab below goes through addTab instead. This
		// order makes points page 0.
		final NavTarget pointsInfo = new NavTarget(LiveStopFragment.class,
				getIntent().getExtras());
		pointsTab.setTag(pointsInfo);
		pointsTab.setTabListener(pagerAdapter);
		pagerAdapter.items.add(pointsInfo);
		pagerAdapter.actionBar.addTab(pointsTab);
		pagerAdapter.notifyDataSetChanged();

		// Aba do mini mapa.
		final ActionBar.Tab miniMapTab = actionBar.newTab();
		miniMapTab.setText(getText(R.string.aba_mini_mapa));
		pagerAdapter
				.addTab(miniMapTab,
						LiveRunnerAltFragment.class, getIntent()
								.getExtras());

		getSharedPreferences("tour", 0);
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		// The literal id 108 is shared with onOptionsItemSelected. The item's current title
		// records which of the three states it is in.
		menu.add(Menu.NONE, 108, Menu.NONE,
				getText(R.string.menuAddTodosFavoritos))
				.setIcon(R.drawable.ic_actionbar_add)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		// Cycle: add-all, then clear, then filter, then add-all again. For example, a tap while
		// the title is menuAddTodosFavoritos switches the title and icon to the clear state and
		// runs both tasks with "1". The next tap uses "0", and the one after uses "2".
		case 108:
			if (item.getTitle().equals(
					getText(R.string.menuAddTodosFavoritos))) {
				item.setTitle(getText(R.string.menuLimparFavoritos));
				item.setIcon(R.drawable.ic_actionbar_remove);

				// One PontoLoadTask per list, both with the same flag. Both lists are looked up in
				// the whole activity view tree, which includes the pager's pages.
				new PontoLoadTask(this).execute((ListView) findViewById(R.id.listView1), "1");
				new PontoLoadTask(this).execute((ListView) findViewById(R.id.listView2), "1");

			} else if (item.getTitle().equals(
					getText(R.string.menuLimparFavoritos))) {
				item.setTitle(getText(R.string.menuFiltrarFavoritos));
				item.setIcon(R.drawable.ic_actionbar_filter);

				new PontoLoadTask(this).execute((ListView) findViewById(R.id.listView1), "0");
				new PontoLoadTask(this).execute((ListView) findViewById(R.id.listView2), "0");
			} else if (item.getTitle().equals(
					getText(R.string.menuFiltrarFavoritos))) {
				item.setTitle(getText(R.string.menuAddTodosFavoritos));
				item.setIcon(R.drawable.ic_actionbar_add);

				new PontoLoadTask(this).execute((ListView) findViewById(R.id.listView1), "2");
				new PontoLoadTask(this).execute((ListView) findViewById(R.id.listView2), "2");
			}
		}

		return super.onOptionsItemSelected(item);
	}

	// Events
	public void onFavoritePontoClick(final View v) {
		// The tapped view must be a FavoriteButton whose tag holds the stop code as a decimal
		// string.
		final FavoriteButton favoriteButton = (FavoriteButton) v;
		final int pointCode = Integer.parseInt(String.valueOf(v.getTag()));

		final RouteDao dbHelper = new RouteDao(this);
		// Writes the negation of the button's current state, so the DAO stores the new value
		// before the button itself is toggled.
		dbHelper.updatePonto(pointCode, !favoriteButton.favorite);

		// Atualizar os pontos.
		final CorredorDAO cardService = new CorredorDAO(this);
		cardService.updateCorredorPonto(Integer.parseInt(corridor.name));
		favoriteButton.toggle();

		// After the toggle, false means the stop was just removed from favorites, so only removals
		// fade out.
		if (!favoriteButton.favorite) {
			// Execucao da animacao de desfazer a linha.
			final Animation animFadeout = AnimationUtils.loadAnimation(this,
					R.anim.fadeout);
			favoriteButton.startAnimation(animFadeout);
		}
	}

	/**
	 * Calls updateCorredorPonto with the corridor code on every pause, as after each favorite
	 * change.
	 */
	@Override
	public final void onPause() {
		super.onPause();

		final CorredorDAO cardService = new CorredorDAO(this);
		cardService.updateCorredorPonto(Integer.parseInt(corridor.name));
	}
}
