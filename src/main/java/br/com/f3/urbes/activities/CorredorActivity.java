package br.com.f3.urbes.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.dao.FavoritesDao;
import app.model.Selection;
import app.ui.CorredorLoadTask;
import app.ui.SearchExpandListener;
import app.ui.TabsPagerAdapter;
import app.ui.fragments.LiveRunnerFragment;
import app.ui.fragments.RunnerListAltFragment;
import app.ui.fragments.RunnerListFragment;

import br.com.f3.urbes.R;
import br.com.f3.urbes.component.FavoriteButton;

import java.util.ArrayList;
import java.util.List;

public class CorredorActivity extends AppCompatActivity {

    public EditText searchText = null;
    public InputMethodManager inputMethodManager;
    /**
     * Holds the last expanded action item so onPause can collapse it.
     */
    public MenuItem searchMenuItem;
    public List<Selection> allCorredores = new ArrayList<Selection>();
    public List<Selection> favoriteCorredores = new ArrayList<Selection>();
    private SharedPreferences settings;
    private TabsPagerAdapter mTabsAdapter;
    private ViewPager mViewPager;
    public Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A ViewPager built in code needs an id, or FragmentPagerAdapter cannot tag and restore
        // its fragments.
        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.pager);

        mViewPager.setDrawingCacheBackgroundColor(getResources().getColor(android.R.color.black));
        mViewPager.setBackgroundColor(getResources().getColor(android.R.color.black));
        setContentView(mViewPager);
        final ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setLogo(R.mipmap.ic_acb_icon);
        bar.setIcon(android.R.color.transparent);
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backgroud_grey)));
        mTabsAdapter = new TabsPagerAdapter(this, this, mViewPager);
        mTabsAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_corredor)), RunnerListAltFragment.class, null);
        mTabsAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_corredor_favorito)), RunnerListFragment.class,
                null);
        mTabsAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_ponto_favorito)), LiveRunnerFragment.class, null);

        settings = getSharedPreferences("tour", Context.MODE_PRIVATE);

    }

    /***
     * Quando a activity perder o foco
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
        if (searchText != null) {
            // Clearing the text also fires the TextWatcher added on expand, which runs
            // CorredorFilterTask with no query and restores the full list.
            searchText.setText("");
        }
        // inputMethodManager is assigned only after searchText in the expand listener, so a
        // non-null inputMethodManager means searchText is set as well.
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final FavoritesDao corredorFacade = new FavoritesDao(this);
        allCorredores = corredorFacade.getCorredores(null);
        favoriteCorredores = corredorFacade.getCorredores(true);

        // Caches are reloaded on every resume, but lists are refreshed only when their views exist
        // in the current layout.
        if (findViewById(R.id.CorredorListaFavoritos) != null)
            new CorredorLoadTask(this, 0).execute(new Void[0]);

        if (findViewById(R.id.listView1) != null)
            new CorredorLoadTask(this, 1).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Items are added in this order so that getItem(0) is this search and getItem(1) the
        // number search.
        MenuItem menuSearch = menu.add(Menu.NONE, 102, Menu.NONE, getText(R.string.option_menu_search));
        menuSearch.setIcon(R.mipmap.ic_action_search_light)
                .setActionView(R.layout.collapsible_edittext)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.getItem(0).setOnActionExpandListener(new SearchExpandListener(this, menu, 0));


        MenuItem menuPonto = menu.add(Menu.NONE, 103, Menu.NONE, getText(R.string.option_menu_place));
        menuPonto.setIcon(R.mipmap.ic_ponto)
                .setActionView(R.layout.collapsible_edittext_ponto)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        menu.getItem(1).setOnActionExpandListener(new SearchExpandListener(this, menu, 1));

        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle item selection
        switch (item.getItemId()) {
            // Up finishes this activity, then falls through to the default handling.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    public void onFavoriteClick(View v) {
        FavoritesDao corredorFacade = new FavoritesDao(this);
        //Seta o estado final do botão
        FavoriteButton button = (FavoriteButton) v;
        int currentTabPosition = this.getSupportActionBar().getSelectedNavigationIndex();
        // The view tag must hold the corridor id as a numeric string, or parseInt throws. The
        // button takes whatever state setCorredorFavorito stores for the opposite of the state it
        // had before.
        button.setSelected(corredorFacade.setCorredorFavorito(Integer.parseInt(String.valueOf(v.getTag())), !button.isSelected()));
        if (!button.isSelected())
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
        // On tab 0 the lists are always reloaded. On tab 1 they are reloaded only when the button
        // ends up selected. On tab 2 the favourite stops are reloaded instead.
        if (currentTabPosition == 0)
            new CorredorLoadTask(this, 0).execute(new Void[0]);
        else if (currentTabPosition == 1) {
            if (button.isSelected())
                new CorredorLoadTask(this, 0).execute(new Void[0]);
        } else if (currentTabPosition == 2) {
            new CorredorLoadTask(this, 1).execute();
        }
    }

    public void onFavoritePontoClick(View v) {
        FavoriteButton button = (FavoriteButton) v;
        button.toggle();
        if (!button.isSelected())
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));

        // The tag and the new selected state become the two arguments that make CorredorLoadTask
        // update the stop before reloading.
        new CorredorLoadTask(this, 1).execute(String.valueOf(v.getTag()), button.isSelected());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
