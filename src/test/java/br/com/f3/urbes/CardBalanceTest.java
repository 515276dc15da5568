/*
 * Tests the card-balance screen against a local TransitServer. The server answers from
 * stubs/transit on port 8765 and is started before and stopped after each test. Stored cards are
 * planted and checked through SaldoCartaoDAO directly, while the screen is driven through its menu
 * items, dialog and list callbacks. Screens.waitFor bridges the background balance requests. The
 * stubs supply the values matched below, such as "R$ 25,60" for ESTUDANTE 1 of card 12345678 and
 * "Cartao bloqueado" for card 23456789.
 */
package br.com.f3.urbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.model2.ContactInfo;
import app.model2.RecordGroup;
import br.com.f3.urbes.activities.SaldoCartaoActivity;
import br.com.f3.urbes.bean.response.SaldoCartaoBean;
import br.com.f3.urbes.dao.SaldoCartaoDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;

import transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class CardBalanceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TransitServer server;

	@Before
	public void startServer() throws Exception {
		server = TransitServer.start(8765, Paths.get("stubs/transit"), 30);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private SaldoCartaoActivity open() {
		SaldoCartaoActivity activity = Robolectric.buildActivity(SaldoCartaoActivity.class).setup().get();
		// Idling the main looper runs the messages posted during setup, such as the stored-card
		// load, before the test inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Reads a type's balance from the card's in-memory items and returns null when the card has no
	 * such type.
	 */
	private static String balance(RecordGroup card, String type) {
		for (ContactInfo info : (List<ContactInfo>) card.items) {
			if (info.firstName.equals(type)) {
				return info.lastName;
			}
		}
		return null;
	}

	/**
	 * Reads the database rather than the screen, so it checks what was persisted. Checked DAO
	 * exceptions become AssertionError so the helper can be used inside waitFor lambdas.
	 */
	private String stored(long card, String type) {
		try {
			return new SaldoCartaoDAO(app).getCartao(card, type).getSaldo();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void addCard(SaldoCartaoActivity activity, String typed) {
		Menu menu = LinhaActivityTest.actionBarMenu(activity);
		// Menu item 109 opens the add-card dialog. The typed text is put in its field and OK is
		// pressed, and idling then runs the work that click posted.
		activity.onOptionsItemSelected(menu.findItem(109));
		((EditText) activity.dialog.findViewById(R.id.textNumCartao)).setText(typed);
		activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storedCardsAreListedAndRefreshedOrTheEmptyStateShows() throws Exception {
		SaldoCartaoActivity empty = open();
		// With no stored cards, the empty-state layout is shown.
		assertEquals(View.VISIBLE, empty.emptyLayout.getVisibility());

		// The planted balance "R$ 1,00" differs from the server's, so the wait below passes only
		// after the start-up refresh has replaced it.
		new SaldoCartaoDAO(app).insert("12345678", "ESTUDANTE 1", "R$ 1,00", "01/01/2026 10:00", null);
		SaldoCartaoActivity activity = open();
		assertEquals(View.GONE, activity.emptyLayout.getVisibility());
		assertEquals(1, activity.listView.getAdapter().getCount());
		RecordGroup card = activity.items.get(0);
		Screens.waitFor(() -> "R$ 25,60".equals(balance(card, "ESTUDANTE 1")) && balance(card, "SOCIAL") != null);
		View row = activity.listView.getAdapter().getView(0, null, activity.listView);
		assertEquals("12345678", ((TextView) row.findViewById(R.id.tvIndex)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.saldo3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.saldo2).getVisibility());
		// The refreshed balance reached the database, not only the list.
		assertEquals("R$ 25,60", stored(12345678L, "ESTUDANTE 1"));
	}

	@Test
	public void addingACardLooksItUpStoresAndSortsIt() throws Exception {
		SaldoCartaoActivity activity = open();
		// The dashed and spaced inputs must end up as the plain numbers 23456789 and 12345678, as
		// the later lookups and the name check show.
		addCard(activity, "2345-6789");
		Screens.waitFor(() -> activity.items.size() == 1);
		addCard(activity, "1234 5678");
		Screens.waitFor(() -> activity.items.size() == 2);
		// The card added second is listed first because the sort by number puts 12345678 before
		// 23456789.
		assertEquals("12345678", activity.items.get(0).name);
		assertEquals(View.GONE, activity.emptyLayout.getVisibility());
		SaldoCartaoBean blocked = new SaldoCartaoDAO(app).getCartao(23456789L, "ESTUDANTE 2");
		assertEquals("Cartao bloqueado", blocked.getMsg());
		// After sorting, row 1 is the blocked card 23456789, whose saldo2 panel shows ll_cpf.
		View row = activity.listView.getAdapter().getView(1, null, activity.listView);
		assertEquals(View.VISIBLE, row.findViewById(R.id.saldo2).findViewById(R.id.ll_cpf).getVisibility());

		// The server returns no balances for this number, so the handler gets null and shows the
		// not-found toast.
		addCard(activity, "99999999");
		Screens.waitFor(() -> activity.getString(R.string.cartao_nao_encontrado).equals(ShadowToast.getTextOfLatestToast()));
		// The handler's contains check matches the card already listed, so the already-registered
		// toast shows and the list stays at two cards.
		addCard(activity, "12345678");
		Screens.waitFor(() -> activity.getString(R.string.cartao_ja_cadastrado).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, activity.items.size());

		// Clearing toasts lets the null check below see only what this last attempt raised.
		ShadowToast.reset();
		addCard(activity, "sem numero");
		// Input without digits raises no toast and adds nothing. The progress bar going back to
		// GONE is what marks the end of that attempt.
		Screens.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(2, activity.items.size());
	}

	@Test
	public void aTapRefreshesOneCardWithItsRowProgressAndMenuRefreshesAll() throws Exception {
		new SaldoCartaoDAO(app).insert("12345678", "ESTUDANTE 1", "R$ 1,00", "01/01/2026 10:00", null);
		SaldoCartaoActivity activity = open();
		RecordGroup card = activity.items.get(0);
		Screens.waitFor(() -> "R$ 25,60".equals(balance(card, "ESTUDANTE 1")));

		// Resetting the stored balance makes the single-row refresh visible through its write back
		// to the database.
		new SaldoCartaoDAO(app).update("12345678", "ESTUDANTE 1", "R$ 0,00", "", null);
		View row = activity.listView.getAdapter().getView(0, null, activity.listView);
		activity.onItemClick(activity.listView, row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The row's own progress bar turning INVISIBLE marks the end of that one card's refresh.
		Screens.waitFor(() -> row.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
		assertEquals("R$ 25,60", stored(12345678L, "ESTUDANTE 1"));

		new SaldoCartaoDAO(app).update("12345678", "ESTUDANTE 1", "R$ 0,00", "", null);
		// Menu item 110 refreshes every card, again observed through the database.
		activity.onOptionsItemSelected(LinhaActivityTest.actionBarMenu(activity).findItem(110));
		Screens.waitFor(() -> "R$ 25,60".equals(stored(12345678L, "ESTUDANTE 1")));
	}

	@Test
	public void aLongPressAsksAndRemovesTheCard() throws Exception {
		new SaldoCartaoDAO(app).insert("23456789", "ESTUDANTE 1", "R$ 3,40", "", null);
		SaldoCartaoActivity activity = open();
		// The long press must report itself handled. OK on the confirmation dialog then empties
		// both the list and the table and brings back the empty state.
		assertTrue(activity.onItemLongClick(activity.listView, null, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.items.isEmpty());
		assertTrue(new SaldoCartaoDAO(app).getCartoes().isEmpty());
		assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
	}

	@Test
	public void offlineOnlyTheToastShows() throws Exception {
		new SaldoCartaoDAO(app).insert("12345678", "ESTUDANTE 1", "R$ 1,00", "", null);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both the active network and the mobile network makes the screen treat itself as
		// offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		SaldoCartaoActivity activity = open();
		assertEquals(activity.getString(R.string.desabilitarSaldoCartao), ShadowToast.getTextOfLatestToast());
		activity.onOptionsItemSelected(LinhaActivityTest.actionBarMenu(activity).findItem(109));
		// Offline, item 109 opens no dialog, and after a short wait the stored balance is still
		// the planted one.
		assertNull(activity.dialog);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("R$ 1,00", stored(12345678L, "ESTUDANTE 1"));

		// a reload (as at the start) with one more stored card reaches the list
		new SaldoCartaoDAO(app).insert("23456789", "ESTUDANTE 1", "R$ 3,40", "", null);
		// Sending what 0 reloads the list from the database, so the card inserted just before
		// shows up even offline.
		activity.refreshHandler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.listView.getCount());
	}
}
