/*
 * Shows the timetable of a line passed in the "linha" extra as a two-tab pager. The tabs are a
 * weekday fragment and a weekend fragment, and both receive the same intent extras as arguments.
 * Tab titles come from the route's category and description, with string resources used when those
 * are empty. Picking a day option in the menu maps it to a day code and starts one
 * ScheduleLoadTask for each page, so both tabs reload with that code. Up simply finishes the
 * activity.
 */
package br.com.f3.urbes.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bo.TourBO;

import com.google.android.material.tabs.TabLayout;

import app.ui.TitledPagerAdapter;

import app.model.FavoriteItem;

import app.ui.fragments.ScheduleLoadTask;
import app.ui.fragments.WeekdayItineraryFragment;
import app.ui.fragments.WeekendItineraryFragment;

public class HorarioActivity extends AppCompatActivity {
	
	public FavoriteItem route;
	public ViewPager pager;
	public TitledPagerAdapter pagerAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tab_page);
		
		Bundle extras = this.getIntent().getExtras();
		// The extras must exist and hold a FavoriteItem under "linha"; the subtitle and both tab
		// titles read from it.
		route = (FavoriteItem) extras.getSerializable("linha");
		
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			String title = actionBar.getThemedContext().getString(R.string.horario);
			actionBar.setTitle(title);
			
			// The subtitle is "name - address", so name "10" and address "Centro" give "10 -
			// Centro". A null name throws, and so does a null address, because concat rejects
			// null.
			String subtitle = route.name.concat(" - ").concat(route.address);
			actionBar.setSubtitle(subtitle);
			
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		pager = (ViewPager) this.findViewById(R.id.pager);
		pagerAdapter = new TitledPagerAdapter(
				getSupportFragmentManager(), 0);
		
		// Both fragments get this same extras bundle, so each one can read the line for itself.
		Bundle bundle = getIntent().getExtras();
		
		String tipoUtil = route.category;
		// A null or empty category falls back to the weekday label, and the description below
		// falls back to the Sunday/holiday label in the same way.
		tipoUtil = (tipoUtil == null || tipoUtil.isEmpty()) ? getString(R.string.label_util)
				: route.category;
		
		String tipoDomi = route.description;
		tipoDomi = (tipoDomi == null || tipoDomi.isEmpty()) ? getString(R.string.label_domingo_feriado)
				: route.description;
		
		Fragment fragUtilPage = new WeekdayItineraryFragment();
		fragUtilPage.setArguments(bundle);
		// Fragments and titles are added in pairs, so index 0 is the weekday page and index 1 the
		// weekend page. onOptionsItemSelected relies on this order through getItem(0) and
		// getItem(1).
		pagerAdapter.fragments.add(fragUtilPage);
		pagerAdapter.titles.add(tipoUtil);
		
		Fragment fragDomiPage = new WeekendItineraryFragment();
		fragDomiPage.setArguments(bundle);
		pagerAdapter.fragments.add(fragDomiPage);
		pagerAdapter.titles.add(tipoDomi);
		
		pager.setAdapter(pagerAdapter);
		
		TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(pager);
		
		this.getSharedPreferences("tour", 0);
		TourBO.startTour(this, R.layout.tour_horario);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.horario_activity_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		
		// Up returns true at once and never reaches the day-code logic.
		if(id == android.R.id.home){
			finish();
			return true;
		}
		
		// Each recognised menu item sets its own day code, which is then handed to the load tasks.
		// Any other id goes straight to the superclass without starting a load.
		int dia = 0;
		
		if (id == R.id.menu_horario_dom) {
			dia = 2;
		} else if (id == R.id.menu_horario_fer) {
			dia = 7;
		} else if (id == R.id.menu_horario_ter_sex) {
			dia = 1;
		} else if (id == R.id.menu_horario_sab) {
			dia = 9;
		} else {
			return super.onOptionsItemSelected(item);
		}
		
		
		Fragment fragUtil = pagerAdapter.getItem(0);
		Fragment fragDomi = pagerAdapter.getItem(1);
		
		// The instanceof checks guard the casts. Each page gets its own task with its index (0 or
		// 1) and the same day code.
		if(fragUtil instanceof WeekdayItineraryFragment){
			
			new ScheduleLoadTask(0, (WeekdayItineraryFragment) fragUtil).execute(dia);
		}
		if(fragDomi instanceof WeekendItineraryFragment){
			new ScheduleLoadTask(1, (WeekendItineraryFragment) fragDomi).execute(dia);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
