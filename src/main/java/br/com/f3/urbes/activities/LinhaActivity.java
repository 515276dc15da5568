package br.com.f3.urbes.activities;

import res.DrawableHelper;

import theme.ThemeHelper;

import dialog.AlertDialogBuilder;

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

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import dao.FavoritesDao;

import handlers.DelayedRunnable;

import br.com.f3.urbes.R;
import br.com.f3.urbes.component.FavoriteButton;

import com.google.android.material.tabs.TabLayout;

import base.ActionBarHelper;
import base.DialogParams;
import base.BaseActivity;

import toolbar.ToolbarDecor;

import app.ui.DrawerToggleHelper;
import app.ui.FinishOnClickListener;
import app.ui.LoadTask;
import app.ui.SearchExpandListener2;
import app.ui.TitledPagerAdapter;

import app.network.HttpClientHelper;

import app.ui.fragments.LineInfoAltFragment;
import app.ui.fragments.LineInfoFragment;

import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class LinhaActivity extends BaseActivity implements View.OnClickListener {

	public static final int DEFAULT_TAB = 0;

	public DrawerLayout drawerLayout;
	public DrawerToggleHelper drawerToggle;
	public EditText searchField = null;
	public ViewPager pager;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a configuration change, the indicator and toggle state are refreshed so the icon
		// matches the drawer.
		super.onConfigurationChanged(newConfig);
		drawerToggle.indicator.update();
		drawerToggle.syncState();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Synced here, after onCreate and state restore, so the toggle reflects the restored
		// drawer.
		drawerToggle.syncState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_linha);

		ActionBarHelper actionBar = this.getActionBarHelper();
		if (actionBar != null) {
			ToolbarDecor actionb = (ToolbarDecor) actionBar.impl;
			// The toolbar background is made transparent. The container then gets the brand blue
			// as its primary background.
			actionb.background = ThemeHelper.resolveDrawable(actionb.toolbar.getContext(), android.R.color.transparent);
			actionb.applyDisplayOptions();
			actionBar.setDisplayHomeAsUpEnabled(true);

			actionBar.container.setPrimaryBackground(
					new ColorDrawable(this.getResources().getColor(R.color.colorBlueBrand)));
		}

		this.pager = (ViewPager) this.findViewById(R.id.main_pager);
		TitledPagerAdapter pagerAdapter = new TitledPagerAdapter(
				getSupportFragmentManager(), 1);

		// Tab order is fixed: info first, itineraries second.
		LineInfoAltFragment fragInfo = new LineInfoAltFragment();
		String titleInfo = getString(R.string.info);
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
		Drawable shadow = DrawableHelper.getDrawable(context, R.drawable.drawer_shadow);
		if (!DrawerLayout.T_3) {
			drawerLayout.I = shadow;
			drawerLayout.s();
			drawerLayout.invalidate();
		}
		drawerLayout.c();

		drawerToggle = new DrawerToggleHelper(this, this, drawerLayout);
		if (drawerLayout.A_3 == null) {
			drawerLayout.A_3 = new ArrayList<>();
		}
		drawerLayout.A_3.add(drawerToggle);

		if( this.getActionBarHelper() != null ) {
			ToolbarDecor impl = ((ToolbarDecor) this.getActionBarHelper().impl);
			Context contextTheme = impl.toolbar.getContext();
			int stylableResId = R.drawable.ic_menu_white;
			impl.homeIcon = ThemeHelper.resolveDrawable(contextTheme, stylableResId);
			// Ícone de navegação só aparece se a opção "home" estiver ativa
			Toolbar toolbar = impl.toolbar;
			if ((impl.displayOptions & 4) != 0) {
				// Falls back to the default home icon when the menu icon could not be resolved.
				toolbar.setNavigationIcon(impl.homeIcon == null ? impl.defaultHomeIcon : impl.homeIcon);
			} else {
				toolbar.setNavigationIcon(null);
			}
		}

		LinearLayout lineLayout = (LinearLayout) findViewById(R.id.btnLineServicesLayout);
		LinearLayout departureLayout = (LinearLayout) findViewById(R.id.btnDeparturePlacesLayout);
		LinearLayout saldoLayout = (LinearLayout) findViewById(R.id.btnSaldoLayout);
		LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.btnAboutLayout);

		lineLayout.setOnClickListener(this);
		departureLayout.setOnClickListener(this);
		saldoLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);

		this.getSharedPreferences("tour", 0);

		/**
		 * Expondo as permissões necessarias que precisam ser tratadas em
		 * runtime device.
		 */

		String[] permissions = new String[] {
				Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.CALL_PHONE
		};

		// Only permissions not yet granted are requested. When all are granted, no request is
		// made. INTERNET and ACCESS_NETWORK_STATE are install-time permissions, so in practice the
		// request holds only CALL_PHONE.
		List<String> required =  new ArrayList<String>();

		for (int i = 0; i< permissions.length;i++){
			int permission = PermissionHelper.checkPermission(this, permissions[i]);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				required.add(permissions[i]);

			}
		}

		if (!required.isEmpty()){
			PermissionHelper.requestPermissions(this, required.toArray(new String[0]));
		}

	}

	// This method will trigger on item Click of navigation menu
	public void onClick(View view) {
		// Intent
		Intent intent = null;
		// Starts true, so only the line services entry can block navigation. Without a network it
		// shows the error dialog and starts nothing.
		boolean success = true;

		switch (view.getId()) {
			case R.id.btnLineServicesLayout:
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
		// The intent is null for unknown ids or a failed network check. The delayed task below is
		// posted 500 ms after every click, even when nothing started.
		if (intent != null) {
			startActivity(intent);
		}
		// Agenda a tarefa seguinte com um pequeno atraso
		new Handler().postDelayed(new DelayedRunnable(15, this), 500);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key is always consumed. Which drawer call runs depends on the state of the
		// start-side drawer. Other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			View drawer = drawerLayout.e(Gravity.START);
			if (drawer != null ? DrawerLayout.n(drawer) : false) {
				drawerLayout.c();
			} else {
				drawerLayout.r();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is always consumed and never reaches super. The branch depends on the start drawer
		// and its lock mode.
		if (item != null && item.getItemId() == android.R.id.home) {
			DrawerLayout layout = drawerToggle.drawerLayout;
			int lockMode = layout.h(Gravity.START);
			View drawer = layout.e(Gravity.START);
			if ((drawer != null ? DrawerLayout.p(drawer) : false) && lockMode != 2) {
				layout.c();
			} else if (lockMode != 1) {
				layout.r();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 102 is the only item added, so getItem(0) below is this search item.
		MenuItem searchItem = menu.add(0, 102, 0, getText(R.string.search))
				.setIcon(R.drawable.ic_action_search).setActionView(
						R.layout.item_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menu.getItem(0).setOnActionExpandListener(new SearchExpandListener2(this));

		return true;

	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly. The screen closes only through the positive button's
		// listener.
		AlertDialogBuilder alertB = new AlertDialogBuilder(this);
		DialogParams alert = (DialogParams) alertB.params;

		alert.iconId = android.R.drawable.ic_dialog_alert;
		alert.title = getString(R.string.alert_title_1);
		alert.message = getString(R.string.alert_message_1);

		alert.negativeButtonText = getString(R.string.label_cancelar);

		alert.positiveButtonText = getString(R.string.label_sair);
		alert.positiveButtonListener = new FinishOnClickListener(this);

		alertB.create().show();
	}

	public void onFavoriteClick(View v) {
		// The view must be a FavoriteButton whose tag parses as an int. A non-numeric tag throws
		// NumberFormatException.
		FavoriteButton btnFav = ((FavoriteButton) v);
		String tag = String.valueOf(v.getTag());

		FavoritesDao manager = new FavoritesDao(24, this, false);
		// The DAO gets the state from before toggle(), which flips it afterwards.
		manager.toggleFavorite(Integer.parseInt(tag), btnFav.favorite);
		btnFav.toggle();

		// The bounce plays only when the button is no longer marked as favorite after the toggle.
		if (!btnFav.favorite) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_bounce);
			btnFav.startAnimation(anim);
		}

		ListView favoritesList = (ListView) findViewById(R.id.favoritesList);

		ListView listView = (ListView) findViewById(R.id.topList);
		// Either list is reloaded only if it exists in the current layout.
		if (favoritesList != null) {
			new LoadTask().execute(favoritesList);
		}
		if (listView != null) {
			new LoadTask().execute(listView);
		}
	}

}
