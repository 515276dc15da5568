package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.model.FavoriteDetail;
import app.model.FavoriteItem;
import app.model.Label;
import app.model.Selection;

import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.bean.ItinerarioPontoBean;
import br.com.f3.urbes.bean.LinhaBean;
import br.com.f3.urbes.dao.CorredorDAO;
import br.com.f3.urbes.dao.LinhaDAO;

import java.util.ArrayList;

/**
 * Lines and corridors for the screens: runs the LinhaDAO and CorredorDAO queries and hands their
 * beans on as FavoriteItem, Label and Selection.
 */
public final class FavoritesDao {

	public final Context context;

	public FavoritesDao(Context context) {
		this.context = context;
	}

	/**
	 * All lines, or with favorita true only the favourite ones, in presentation order.
	 */
	public ArrayList getFavorites(boolean favorita) {
		ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();
		for (LinhaBean linha : new LinhaDAO(context).getLinhas(favorita)) {
			FavoriteItem item = new FavoriteItem();
			item.id = linha.codigo;
			item.name = linha.titulo;
			item.address = linha.descricao;
			item.category = linha.siglaBairro;
			item.description = linha.siglaTerminal;
			item.selected = linha.favorita;
			item.detail = new FavoriteDetail();
			item.detail.code = linha.tarifa.codigo;
			item.detail.title = linha.tarifa.valorVT;
			item.detail.subtitle = linha.tarifa.valorSocial;
			item.detail.note = linha.tarifa.valorEstudante;
			items.add(item);
		}
		return items;
	}

	public void setLinhaFavorita(int id, boolean favorita) {
		new LinhaDAO(context).updateLinha(id, favorita);
	}

	/**
	 * was is the flag before the tap; the line is stored with the opposite one.
	 */
	public void toggleFavorite(int id, boolean was) {
		setLinhaFavorita(id, !was);
	}

	/**
	 * The stop names of one itinerary, read through the caller's open database.
	 */
	public ArrayList findCards(int itiCod, SQLiteDatabase db) {
		ArrayList<Label> cards = new ArrayList<Label>();
		for (ItinerarioPontoBean ponto : new LinhaDAO(context).getItinerarioPontos(itiCod, db)) {
			Label label = new Label();
			label.text = ponto.descricao;
			cards.add(label);
		}
		return cards;
	}

	/**
	 * null lists every corridor, TRUE only favourites and FALSE only the others.
	 */
	public ArrayList getCorredores(Boolean favorito) {
		ArrayList<Selection> selections = new ArrayList<Selection>();
		for (CorredorBean corredor : new CorredorDAO(context).getCorredores(favorito)) {
			selections.add(new Selection(corredor.codigo, corredor.descricao, corredor.favorito ? "1" : "0"));
		}
		return selections;
	}

	/**
	 * Returns the flag stored, which stays true while one of the corridor's stops is favourite.
	 */
	public boolean setCorredorFavorito(int codigo, boolean favorito) {
		return new CorredorDAO(context).updateCorredor(codigo, favorito);
	}
}
