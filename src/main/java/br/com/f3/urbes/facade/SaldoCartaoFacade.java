package br.com.f3.urbes.facade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.model2.ContactInfo;
import app.model2.RecordGroup;
import app.model2.RecordKey;
import app.network.HttpClientHelper;

import br.com.f3.urbes.bean.Constants;
import br.com.f3.urbes.bean.response.SaldoCartaoBean;
import br.com.f3.urbes.bean.response.SaldoCartaoResponse;
import br.com.f3.urbes.bean.response.SaldosCartaoResponse;
import br.com.f3.urbes.dao.SaldoCartaoDAO;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The stored transport cards (CARTOES, through SaldoCartaoDAO) and their balances from the transit
 * server. A card is one RecordGroup named by its number, with one ContactInfo per card type:
 * firstName the type, lastName the balance, email its time, phone the server's message.
 */
public final class SaldoCartaoFacade {

	public final Context context;

	public SaldoCartaoFacade(Context context) {
		this.context = context;
	}

	/**
	 * Stored cards in number order.
	 */
	public ArrayList loadCards() throws Exception {
		LinkedHashMap<String, RecordGroup> cards = new LinkedHashMap<String, RecordGroup>();
		for (SaldoCartaoBean cartao : new SaldoCartaoDAO(context).getCartoes()) {
			RecordGroup card = cards.get(cartao.getNumero());
			if (card == null) {
				card = newCard(cartao.getNumero());
				cards.put(card.name, card);
			}
			card.items.add(newType(cartao.getTipo(), cartao.getSaldo(), cartao.getDthoraSaldo(), cartao.getMsg()));
		}
		return new ArrayList<RecordGroup>(cards.values());
	}

	public void removeCard(String numero) {
		new SaldoCartaoDAO(context).delete(numero);
	}

	/**
	 * Asks the server for the card's balances in the background. A card the server knows is
	 * stored (or its stored balances replaced) and sent to the handler as what 0 with its
	 * RecordGroup; an unknown card or a failed request sends what 0 with null.
	 */
	public void getSaldoCartao(final Handler handler, final String numero) {
		String url = String.format(Constants.URL_SALDO_CARTAO, numero);
		try {
			new HttpClientHelper().enqueueRequest(url, null, new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					Log.e(Constants.TAG, "SALDO CARTAO ERROR " + e.getMessage());
					handler.sendMessage(Message.obtain(handler, 0, null));
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					RecordGroup card = null;
					try {
						SaldosCartaoResponse saldos = new Gson().fromJson(response.body().string(),
								SaldosCartaoResponse.class);
						if (saldos != null && !saldos.saldos.isEmpty()) {
							card = store(numero, saldos);
						}
					} catch (Exception e) {
						Log.e(Constants.TAG, "SALDO CARTAO ERROR " + e.getMessage());
					}
					handler.sendMessage(Message.obtain(handler, 0, card));
				}
			});
		} catch (IOException e) {
			handler.sendMessage(Message.obtain(handler, 0, null));
		}
	}

	private RecordGroup store(String numero, SaldosCartaoResponse saldos) throws Exception {
		SaldoCartaoDAO dao = new SaldoCartaoDAO(context);
		RecordGroup card = newCard(numero);
		for (SaldoCartaoResponse saldo : saldos.saldos) {
			if (dao.cartaoExist(numero, saldo.tipo)) {
				dao.update(numero, saldo.tipo, saldo.saldo, saldo.dthoraSaldo, saldo.msg);
			} else {
				dao.insert(numero, saldo.tipo, saldo.saldo, saldo.dthoraSaldo, saldo.msg);
			}
			card.items.add(newType(saldo.tipo, saldo.saldo, saldo.dthoraSaldo, saldo.msg));
		}
		return card;
	}

	private static RecordGroup newCard(String numero) {
		RecordGroup card = new RecordGroup();
		card.name = numero;
		card.items = new ArrayList<ContactInfo>();
		card.key = new RecordKey();
		card.key.key = numero;
		card.key.code = numero;
		return card;
	}

	private static ContactInfo newType(String tipo, String saldo, String dthora, String msg) {
		ContactInfo info = new ContactInfo();
		info.firstName = tipo;
		info.lastName = saldo;
		info.email = dthora;
		info.phone = msg;
		return info;
	}
}
