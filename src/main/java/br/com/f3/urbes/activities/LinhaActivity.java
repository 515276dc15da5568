/*
 * Main screen of the app. It holds a two-tab pager (line info and itineraries), a navigation
 * drawer whose four entries open other activities, a collapsible search action, and a confirmation
 * dialog on back. The drawer toggle is built in onCreate and then used by onPostCreate,
 * onConfigurationChanged and the Up handling, which all depend on onCreate having run first.
 * onCreate also asks at runtime for any listed permission not yet granted. onFavoriteClick stores
 * a favourite change through FavoritesDao and reloads whichever line lists the current layout
 * contains.
 */
package br.com.f3.urbes.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.dao.FavoritesDao;

import runnables.ActionRunnable;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bo.TourBO;
import br.com.f3.urbes.component.FavoriteButton;

import com.google.android.material.tabs.TabLayout;

import app.ui.DrawerToggleHelper;
import app.ui.FinishOnClickListener;
import app.ui.LinhaSearchExpandListener;
import app.ui.LoadTask;
import app.ui.TitledPagerAdapter;

import app.network.HttpClientHelper;

import app.ui.fragments.LineInfoAltFragment;
import app.ui.fragments.LineInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class LinhaActivity extends AppCompatActivity implements View.OnClickListener {

	public static final int DEFAULT_TAB = 0;

	public DrawerLayout drawerLayout;
	public DrawerToggleHelper drawerToggle;
	public EditText searchField = null;
	public ViewPager pager;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The configuration change is forwarded so the toggle's indicator matches the new
		// configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after the state restore of onCreate, so the indicator matches whether the
		// drawer is open or closed.
		drawerToggle.syncState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_linha);

		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			// The bar gets the brand blue as its background.
			actionBar.setDisplayHomeAsUpEnabled(true);

			actionBar.setBackgroundDrawable(
					new ColorDrawable(this.getResources().getColor(R.color.colorBlueBrand)));
		}

		this.pager = (ViewPager) this.findViewById(R.id.main_pager);
		TitledPagerAdapter pagerAdapter = new TitledPagerAdapter(
				getSupportFragmentManager(), 1);

		LineInfoAltFragment fragInfo = new LineInfoAltFragment();
		String titleInfo = getString(R.string.info);
		// Pages are added in pairs of fragment and title: index 0 is info and index 1 is
		// itineraries.
		pagerAdapter.fragments.add(fragInfo);
		pagerAdapter.titles.add(titleInfo);

		LineInfoFragment fragTrack = new LineInfoFragment();
		String titleItin = getString(R.string.label_itinerarios);
		pagerAdapter.fragments.add(fragTrack);
		pagerAdapter.titles.add(titleItin);

		this.pager.setAdapter(pagerAdapter);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tabs);
		tabLayout.setupWithViewPager(this.pager);

		// Locate the DrawerLayout in activity_linha.xml
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		Context context = drawerLayout.getContext();
		Drawable shadow = ContextCompat.getDrawable(context, R.drawable.drawer_shadow);
		drawerLayout.setDrawerShadow(shadow, GravityCompat.START);
		// The drawer starts closed whatever state the layout restored.
		drawerLayout.closeDrawers();

		drawerToggle = new DrawerToggleHelper(this, this, drawerLayout);
		// Registering the helper as a drawer listener lets it see open and close events.
		drawerLayout.addDrawerListener(drawerToggle);

		// The Up arrow is replaced by a menu icon, because Up opens and closes the drawer in
		// onOptionsItemSelected.
		if( this.getSupportActionBar() != null ) {
			// Ícone de navegação só aparece se a opção "home" estiver ativa
			this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
		}

		LinearLayout lineLayout = (LinearLayout) findViewById(R.id.btnLineServicesLayout);
		LinearLayout departureLayout = (LinearLayout) findViewById(R.id.btnDeparturePlacesLayout);
		LinearLayout saldoLayout = (LinearLayout) findViewById(R.id.btnSaldoLayout);
		LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.btnAboutLayout);

		// All four drawer entries share onClick, which dispatches on the view id.
		lineLayout.setOnClickListener(this);
		departureLayout.setOnClickListener(this);
		saldoLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);

		this.getSharedPreferences("tour", 0);
		TourBO.startTour(this, R.layout.tour_linha);

		/**
		 * Expondo as permissões necessarias que precisam ser tratadas em
		 * runtime device.
		 */

		String[] permissions = new String[] {
				Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.CALL_PHONE
		};

		List<String> required =  new ArrayList<String>();

		// Only permissions not yet granted are collected, and a request with code 0 is made only
		// if at least one is missing. INTERNET and ACCESS_NETWORK_STATE are normal permissions
		// granted at install, so in practice CALL_PHONE is usually the only one requested.
		for (int i = 0; i< permissions.length;i++){
			int permission = ContextCompat.checkSelfPermission(this, permissions[i]);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				required.add(permissions[i]);

			}
		}

		if (!required.isEmpty()){
			ActivityCompat.requestPermissions(this, required.toArray(new String[0]), 0);
		}

	}

	// This method will trigger on item Click of navigation menu
	public void onClick(View view) {
		// Intent
		Intent intent = null;
		boolean success = true;

		switch (view.getId()) {
			case R.id.btnLineServicesLayout:
				// Line services needs the network. Without it an error dialog is shown and intent
				// stays null, so no activity starts.
				success = HttpClientHelper.isNetworkAvailable(this);
				if (!success) {
					HttpClientHelper.showErrorDialog(this, null);
				}

				if (success) {
					intent = new Intent(this, CorredorActivity.class);
				}
				break;

			case R.id.btnDeparturePlacesLayout:
				intent = new Intent(this, PontoDeVendaActivity.class);
				break;

			case R.id.btnSaldoLayout:
				intent = new Intent(this, SaldoCartaoActivity.class);
				break;

			case R.id.btnAboutLayout:
				intent = new Intent(this, AboutActivity.class);
				break;

			default:
				break;
		}
		// Unknown ids also leave intent null, and nothing is started.
		if (intent != null) {
			startActivity(intent);
		}
		// Agenda a tarefa seguinte com um pequeno atraso
		new Handler().postDelayed(new ActionRunnable(15, this), 500);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the drawer and consumes the event; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// In DrawerLayout, lock mode 2 is LOCK_MODE_LOCKED_OPEN and 1 is LOCK_MODE_LOCKED_CLOSED,
		// so a drawer locked open is never closed here and one locked closed is never opened. Up
		// is consumed either way.
		if (item != null && item.getItemId() == android.R.id.home) {
			DrawerLayout layout = drawerLayout;
			int lockMode = layout.getDrawerLockMode(Gravity.START);
			if (layout.isDrawerVisible(Gravity.START) && lockMode != 2) {
				layout.closeDrawers();
			} else if (lockMode != 1) {
				layout.openDrawer(Gravity.START);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 102 carries a collapsible action view inflated from item_search, and it is
		// always shown in the bar.
		MenuItem searchItem = menu.add(0, 102, 0, getText(R.string.search))
				.setIcon(R.drawable.ic_action_search).setActionView(
						R.layout.item_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// getItem(0) is the item just added only when the menu had no items before this call.
		menu.getItem(0).setOnActionExpandListener(new LinhaSearchExpandListener(this));

		return true;

	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly. Cancel only dismisses the dialog, while the exit button
		// hands off to FinishOnClickListener.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setTitle(getString(R.string.alert_title_1));
		alert.setMessage(getString(R.string.alert_message_1));

		alert.setNegativeButton(getString(R.string.label_cancelar), null);

		alert.setPositiveButton(getString(R.string.label_sair), new FinishOnClickListener(this));

		alert.create().show();
	}

	public void onFavoriteClick(View v) {
		FavoriteButton btnFav = ((FavoriteButton) v);
		// The view tag must hold a numeric line id; a null tag becomes "null" and parseInt throws.
		String tag = String.valueOf(v.getTag());

		FavoritesDao manager = new FavoritesDao(this);
		// The DAO gets the button's favourite state as it was before toggle() runs on the next
		// line.
		manager.toggleFavorite(Integer.parseInt(tag), btnFav.favorite);
		btnFav.toggle();

		// The bounce plays only when favorite reads false after toggle().
		if (!btnFav.favorite) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_bounce);
			btnFav.startAnimation(anim);
		}

		ListView favoritesList = (ListView) findViewById(R.id.listEmpresaB);

		ListView listView = (ListView) findViewById(R.id.listUrbes);
		// Each list is reloaded by its own LoadTask, and a list missing from the current layout is
		// skipped.
		if (favoritesList != null) {
			new LoadTask().execute(favoritesList);
		}
		if (listView != null) {
			new LoadTask().execute(listView);
		}
	}

}
