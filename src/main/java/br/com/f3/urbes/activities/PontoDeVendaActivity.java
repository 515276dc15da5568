/*
 * Lists sales points. onCreate shows the salespoint layout, starts PontoVendaTask(this, 0) and
 * starts the tour. The only menu item, id 102, is a collapsible search view whose expand and
 * collapse events go to SearchMenuListener. onPause collapses that search, clears the field and
 * hides the keyboard. List item clicks are received but do nothing.
 */
package br.com.f3.urbes.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bo.TourBO;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;


import app.menu.SearchMenuListener;

import app.ui.PontoVendaTask;

public class PontoDeVendaActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them.
	 * onPause null-checks it.
	 */
	public static MenuItem searchItem;
	public EditText searchField = null;
	public ListView listView;
	public ProgressBar progressBar;
	public ArrayList items = new ArrayList();
	public InputMethodManager inputMethodManager;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salespoint);

		final ActionBar actionBar = this.getSupportActionBar();
		
		actionBar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		actionBar.setIcon(android.R.color.transparent);
		

		listView = (ListView) findViewById(R.id.lista);
		// Registers this activity as the click listener, whose onItemClick is empty.
		listView.setOnItemClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		final PontoVendaTask pontoVendaTask = new PontoVendaTask(this, 0);
		pontoVendaTask.execute();

		// Tour
		getSharedPreferences("tour", 0);
		TourBO.startTour(this, R.layout.tour_ponto_de_venda);
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		menu.add(Menu.NONE, 102, Menu.NONE, getText(R.string.textSearchPoints))
				.setIcon(R.drawable.action_search)
				.setActionView(R.layout.collapsible_search_view)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		// Index 0 is the search item added just above, since it is the only item in this menu.
		MenuItem menuItem = menu.getItem(0);
		menuItem.setOnActionExpandListener(new SearchMenuListener(this));
		
		return true;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Each of the three fields is null-checked because any of them may still be unset when the
		// activity pauses.
		if (searchItem != null)
			searchItem.collapseActionView();
		if (searchField != null)
			searchField.setText("");
		// Uses the search field's window token; HIDE_IMPLICIT_ONLY hides the keyboard only if it
		// was not shown explicitly.
		if (inputMethodManager != null)
			inputMethodManager.hideSoftInputFromWindow(searchField
							.getApplicationWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
