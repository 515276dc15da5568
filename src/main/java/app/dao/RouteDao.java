/*
 * Wraps PontoDAO and LinhaDAO for the screens. Each call builds a fresh DAO, runs one query and
 * maps each bean through one of the two private converters. Stops become RouteInfo and departures
 * become TypeEntry. On the way, boolean favourite flags become the strings "1" and "0".
 */
package app.dao;

import android.content.Context;

import app.model.RouteInfo;
import app.model.Selection;
import app.model.TypeEntry;

import br.com.f3.urbes.bean.HorarioBean;
import br.com.f3.urbes.bean.PontoBean;
import br.com.f3.urbes.dao.LinhaDAO;
import br.com.f3.urbes.dao.PontoDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops and departures for the screens: runs the PontoDAO and LinhaDAO queries and hands their
 * beans on as RouteInfo and TypeEntry.
 */
public final class RouteDao {

	public final Context context;

	public RouteDao(Context context) {
		this.context = context;
	}

	public void updatePonto(int codigo, boolean favorito) {
		new PontoDAO(context).updatePonto(codigo, favorito);
	}

	/**
	 * Stops of one corridor in one direction; favorito "1", "0", or "2" for all.
	 */
	public ArrayList getPontos(String corredor, String sentido, String favorito) {
		return toRoutes(new PontoDAO(context).getPontos(corredor, sentido, favorito));
	}

	/**
	 * Stops of every corridor, each with its corridor as selection.
	 */
	public ArrayList getPontos(String favorito) {
		return toRoutes(new PontoDAO(context).getPontos(favorito));
	}

	public TypeEntry getProximo(int linha, int sentido) {
		HorarioBean horario = new LinhaDAO(context).getProximo(linha, sentido);
		// A null bean, meaning no next departure was found, is passed on as null rather than as an
		// empty entry.
		return horario == null ? null : toEntry(horario);
	}

	public ArrayList getHorariosDoDia(int linha, int sentido, int dia) {
		ArrayList<TypeEntry> entries = new ArrayList<TypeEntry>();
		for (HorarioBean horario : new LinhaDAO(context).getHorariosDoDia(linha, sentido, dia)) {
			entries.add(toEntry(horario));
		}
		return entries;
	}

	private static ArrayList toRoutes(List<PontoBean> pontos) {
		ArrayList<RouteInfo> routes = new ArrayList<RouteInfo>();
		for (PontoBean ponto : pontos) {
			RouteInfo route = new RouteInfo(ponto.codigo, ponto.numero, ponto.descricao, ponto.favorito ? "1" : "0");
			// A stop without a corridor never gets its selection field assigned here.
			if (ponto.corredor != null) {
				route.selection = new Selection(ponto.corredor.codigo, ponto.corredor.descricao,
						ponto.corredor.favorito ? "1" : "0");
			}
			routes.add(route);
		}
		return routes;
	}

	private static TypeEntry toEntry(HorarioBean horario) {
		TypeEntry entry = new TypeEntry();
		entry.code = horario.codigo;
		entry.label = horario.horario;
		entry.description = horario.descricao;
		// The TypeEntry fields carry other meanings: count holds the direction, selected holds the
		// accessibility flag and typeCodes holds the day.
		entry.count = horario.sentido;
		entry.selected = horario.adaptado;
		entry.typeCodes = horario.dia;
		// The itineraries are appended to the entries list that TypeEntry already holds, so that
		// list must exist after construction.
		entry.entries.addAll(horario.itinerarios);
		return entry;
	}
}
