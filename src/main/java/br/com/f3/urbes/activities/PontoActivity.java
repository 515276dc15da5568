package br.com.f3.urbes.activities;

import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.emoji2.text.m_2;
import androidx.viewpager.widget.ViewPager;

import br.com.f3.urbes.R;
import br.com.f3.urbes.component.FavoriteButton;

import e.L_2;
import e.M_2;
import e.j_2;

import app.ui.fragments.LiveRunnerAltFragment;
import app.ui.fragments.LiveStopFragment;

import k.Z_2;
import k.f1_2;

import app.model.Selection;

import app.ui.PontoLoadTask;
import app.ui.PontoPagerAdapter;
import ui.TabInfo;

/**
 * Two-tab pager for one corridor: points first, mini map second. Both fragments receive this
 * activity's intent extras, which must hold "corredor".
 */
public class PontoActivity extends j_2 {

	public Selection corridor;
	public ViewPager viewPager;
	public PontoPagerAdapter pagerAdapter;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The pager is built in code, so it needs an explicit id for its fragments to be attached
		// and restored.
		viewPager = new ViewPager(this);
		viewPager.setId(R.id.viewPagerPonto);
		this.setContentView(viewPager);

		l().o0(true);
		final M_2 actionBar = l();

		actionBar.q0();

		final ColorDrawable colorDrawable = new ColorDrawable(getResources()
				.getColor(R.color.bckgrdIcsActionBar));
		actionBar.o.setPrimaryBackground(colorDrawable);

		corridor = (Selection) getIntent().getExtras().getSerializable(
				"corredor");
		final String subtitle = corridor.code;
		final f1_2 actionBarDelegate = (f1_2) l().p;
		actionBarDelegate.j = subtitle;
		// Same gate as the title: the subtitle is stored in j and pushed to the Toolbar only when
		// bit 8 of b is set.
		if ((actionBarDelegate.b & 8) != 0)
			actionBarDelegate.a.setSubtitle(subtitle);
		pagerAdapter = new PontoPagerAdapter(this, viewPager);

		// Aba de pontos.
		final L_2 pointsTab = new L_2(actionBar);
		pointsTab.d = getText(R.string.aba_pontos);
		if (pointsTab.e >= 0)
			actionBar.s.c(pointsTab.e);
		// The points tab is registered by hand: its TabInfo goes into tabs, i0 is called, then
		// both observers are notified. The mini map tab below goes through addTab instead. This
		// order makes points page 0.
		final TabInfo pointsInfo = new TabInfo(LiveStopFragment.class,
				getIntent().getExtras());
		pointsTab.b = pointsInfo;
		pointsTab.a = pagerAdapter;
		pagerAdapter.tabs.add(pointsInfo);
		pagerAdapter.actionBar.i0(pointsTab);
		synchronized (pagerAdapter) {
			final DataSetObserver observer = pagerAdapter.b;
			if (observer != null)
				observer.onChanged();
		}
		pagerAdapter.a.notifyChanged();

		// Aba do mini mapa.
		final L_2 miniMapTab = new L_2(actionBar);
		miniMapTab.d = getText(R.string.aba_mini_mapa);
		if (miniMapTab.e >= 0)
			actionBar.s.c(miniMapTab.e);
		pagerAdapter
				.addTab(miniMapTab,
						LiveRunnerAltFragment.class, getIntent()
								.getExtras());

		getSharedPreferences("tour", 0);
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		// Id 108 is matched in onOptionsItemSelected. The item's title text is its only state.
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
		// The title cycles add-all, clear, filter, then back to add-all. Each step reruns
		// PontoLoadTask on both lists with "1", "0" and "2" respectively. A title matching none of
		// the three does nothing.
		case 108:
			if (item.getTitle().equals(
					getText(R.string.menuAddTodosFavoritos))) {
				item.setTitle(getText(R.string.menuLimparFavoritos));
				item.setIcon(R.drawable.ic_actionbar_remove);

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
		final FavoriteButton favoriteButton = (FavoriteButton) v;
		final int pointCode = Integer.parseInt(String.valueOf(v.getTag()));

		final m_2 dbHelper = new m_2(
				this, false);
		dbHelper.i(pointCode, favoriteButton.favorite);

		// Atualizar os pontos.
		final Z_2 cardService = new Z_2(this);
		cardService.m(Integer.parseInt(corridor.name));
		favoriteButton.toggle();

		if (!favoriteButton.favorite) {
			// Execucao da animacao de desfazer a linha.
			final Animation animFadeout = AnimationUtils.loadAnimation(this,
					R.anim.fadeout);
			favoriteButton.startAnimation(animFadeout);
		}
	}

	/**
	 * Calls m with the corridor code on every pause, as after each favorite change.
	 */
	@Override
	public final void onPause() {
		super.onPause();

		final Z_2 cardService = new Z_2(this);
		cardService.m(Integer.parseInt(corridor.name));
	}
}
