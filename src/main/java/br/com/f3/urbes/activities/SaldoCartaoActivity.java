/*
 * Keeps a list of stored cards with their balances. onCreate sends message 0 to refreshHandler, a
 * SaldoCartaoListHandler, to load the list, and builds the offline toast used by every network
 * check. refreshBalance is the single-card path: offline, it shows the toast and signals the first
 * handler passed in; online, it wraps the card and handlers in a SaldoCartaoHandler and asks a new
 * SaldoCartaoFacade for that card's balance by key code. The toast must exist before any tap or
 * menu path runs.
 */
package br.com.f3.urbes.activities;

import actions.CardLongClickAction;

import app.ui.rows.CardBalanceAdapter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.f3.urbes.R;
import br.com.f3.urbes.facade.SaldoCartaoFacade;

import app.model2.RecordGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;


import runnables.ActionRunnable;

import app.ui.ProgressVisibilityHandler;
import app.ui.SaldoCartaoHandler;
import app.ui.SaldoCartaoListHandler;

import app.network.HttpClientHelper;

/**
 * Stored cards with balances. A tap refreshes one card, a long press runs CardLongClickAction,
 * menu 110 refreshes all, and 109 runs ActionRunnable(20) when online.
 */
public class SaldoCartaoActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Final list of RecordGroup entries.
	 */
	public final ArrayList<RecordGroup> items = new ArrayList<RecordGroup>();
	public ListView listView;
	public ProgressBar progressBar;
	public LinearLayout emptyLayout;
	public CardBalanceAdapter adapter;
	/**
	 * One handler reused for the first load and for every refresh from menu 110, each triggered by
	 * message 0.
	 */
	public final SaldoCartaoListHandler refreshHandler = new SaldoCartaoListHandler(this, 0);
	public SaldoCartaoFacade cardService;
	public AlertDialog dialog;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the salespoint layout, which must also hold layoutEmpty, tvTitleEmpty and
		// tvTextEmpty for the lookups below.
		setContentView(R.layout.salespoint);
		
		ActionBar actionBar = this.getSupportActionBar();
		
		actionBar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		actionBar.setIcon(android.R.color.transparent);

		listView = (ListView) findViewById(R.id.lista);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		emptyLayout = (LinearLayout) findViewById(R.id.layoutEmpty);

		TextView titleEmpty = (TextView) findViewById(R.id.tvTitleEmpty);
		TextView textEmpty = (TextView) findViewById(R.id.tvTextEmpty);

		cardService = new SaldoCartaoFacade(this);
		// The list load starts here. The toast assigned next is created in the same onCreate, so
		// it is ready before the user can tap a row or a menu item.
		refreshHandler.sendEmptyMessage(0);

		// toast
		toast = Toast.makeText(this, getString(R.string.desabilitarSaldoCartao),
				Toast.LENGTH_LONG);

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 110, Menu.NONE, getText(R.string.atualizarTarifaFavoritos)).setIcon(R.drawable.action_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menu.add(Menu.NONE, 109, Menu.NONE, getText(R.string.textSearchPoints)).setIcon(R.drawable.action_remove_favorites).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		return true;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecordGroup card = (RecordGroup) parent.getItemAtPosition(position);

		// This is the progress bar inside the tapped row, not the activity's own bar. One handler
		// is signalled at once, and the other is handed on to refreshBalance.
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Colocando o ProgressBar em modo Bussy.
		final Handler progressBarTurningOn = new ProgressVisibilityHandler(progressBar, 0);
		progressBarTurningOn.sendEmptyMessage(0);

		// Colocando o ProgressBar em modo Funcional.
		final Handler progressBarTurningOff = new ProgressVisibilityHandler(progressBar, 1);
		refreshBalance(card, progressBarTurningOff);
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		final RecordGroup card = (RecordGroup) parent.getItemAtPosition(position);
		// Already on the UI thread, so runOnUiThread runs the action straight away. Returning true
		// consumes the long press, so onItemClick does not also fire.
		runOnUiThread(new CardLongClickAction(this, card));
		return true;
	}

	/*
	 * Realiza a atualizadao de todos os saldos dos cartoes na menu de
	 * atualizacao de saldo.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case 109:
			// Items 109 and 110 use the same gate: offline, the toast is shown only if it is not
			// already on screen, so repeated taps do not queue copies.
			if (!HttpClientHelper.isNetworkAvailable(this)) {
				if (!toast.getView().isShown())
					toast.show();
			} else {
				runOnUiThread(new ActionRunnable(20, this));
			}
			break;
		case 110:
			if (!HttpClientHelper.isNetworkAvailable(this)) {
				if (!toast.getView().isShown())
					toast.show();
			} else {
				refreshHandler.sendEmptyMessage(0);
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Created in onCreate and shared by the menu and refreshBalance.
	 */
	public Toast toast;

	/**
	 * Realiza a atualizacao do saldo de um determinado cartao.
	 */
	public final void refreshBalance(final RecordGroup card,
			final Handler... handlers) {
		// When handlers are given offline, only the first one gets message 0; from onItemClick,
		// that is the handler built with 1.
		if (!HttpClientHelper.isNetworkAvailable(this)) {
			if (!toast.getView().isShown())
				toast.show();

			// Ativando a progress, se houver.
			if (handlers.length > 0)
				handlers[0].sendEmptyMessage(0);
		} else {
			final Handler balanceHandler = new SaldoCartaoHandler(
					this, card, handlers);
			// A new facade is built per call rather than reusing cardService.
			new SaldoCartaoFacade(this).getSaldoCartao(balanceHandler, card.key.code);
		}
	}
}
