/*
 * Reads bus stops from the main SQLite database, joined through COR_PON to their corridors, and
 * sets their PON_FAVORITO flag. Each write is mirrored into the PONTOS_FAVORITAS string set kept
 * by StringSet. Each method builds its own MainDBOpenHelper connection rather than sharing one,
 * wraps its work in a transaction and closes the database in a finally block. The favourite filter
 * is passed as the text "1" or "0", and "2" means no filter. favoritarPontos and
 * syncPontoFavoritosDb both go through updatePonto, which writes the row first and only then
 * touches the string set.
 */
package br.com.f3.urbes.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.bean.PontoBean;
import br.com.f3.urbes.bo.StringSet;

import java.util.ArrayList;
import java.util.List;

public class PontoDAO {

	private Context context;
	private String[] result_columns;
	private String where = null;
	private String whereArgs[] = null;
	private String groupBy = null;
	private String having = null;
	private String order = null;

	public PontoDAO(Context context) {
		this.context = context;
	}

	/**
	 * Returns the stops linked to corridor cod_corredor whose PON_SENTIDO_BAIRRO equals
	 * cod_sentido. intFavorito "1" or "0" also filters on PON_FAVORITO, while "2" skips that
	 * filter. intFavorito must not be null, because equals is called on it. An empty list comes
	 * back when nothing matches.
	 */
	public List<PontoBean> getPontos(String cod_corredor, String cod_sentido, String intFavorito) {
		List<PontoBean> pontos = new ArrayList<PontoBean>();

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			MainDBOpenHelper db_helper = new MainDBOpenHelper(
					this.context,
					MainDBOpenHelper.DATABASE_NAME,
					null,
					MainDBOpenHelper.DATABASE_VERSION);

			db = db_helper.getReadableDatabase();

			db.beginTransaction();

			// args holds the bind values in the same order as the ? placeholders appended to
			// query, so each placeholder must be added together with its argument.
			List<String> args = new ArrayList<String>();
			StringBuilder query = new StringBuilder();
			query.append(" SELECT PON.");
			query.append("PON_COD");
			query.append(", PON.");
			query.append("PON_NUMERO");
			query.append(", PON.");
			query.append("PON_DESCRICAO");
			query.append(", PON.");
			query.append("PON_SENTIDO_BAIRRO");
			query.append(", PON.");
			query.append("PON_FAVORITO");
			query.append(" FROM ");
			query.append("PONTO");
			query.append(" PON JOIN ");
			query.append("COR_PON");
			query.append(" COP ON ");
			query.append(" PON.");
			query.append("PON_COD");
			query.append(" = ");
			query.append(" COP.");
			query.append("PON_COD");
			query.append(" WHERE ");
			query.append(" COP.");
			query.append("COR_COD");
			query.append(" = ?");
			// String.valueOf turns a null cod_corredor into the text "null", so a null code is
			// bound as that text instead of throwing.
			args.add(String.valueOf(cod_corredor));
			query.append(" AND ");
			query.append(" PON.");
			query.append("PON_SENTIDO_BAIRRO");
			query.append(" = ?");
			args.add(String.valueOf(cod_sentido));
			// Example: intFavorito "1" gives three placeholders and args [corredor, sentido, "1"],
			// while "2" gives two placeholders and no favourite condition.
			if (!intFavorito.equals("2")) {
				query.append(" AND ");
				query.append(" PON.");
				query.append("PON_FAVORITO");
				query.append(" = ?");
				args.add(intFavorito);
			}
			cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));

			// Each row becomes a PontoBean built from the five selected columns in the order code,
			// number, description, direction and favourite; no CorredorBean is attached by this
			// method.
			while (cursor.moveToNext()) {
				PontoBean ponto = new PontoBean(
						cursor.getString(cursor.getColumnIndex("PON_COD")),
						cursor.getString(cursor.getColumnIndex("PON_NUMERO")),
						cursor.getString(cursor.getColumnIndex("PON_DESCRICAO")),
						cursor.getString(cursor.getColumnIndex("PON_SENTIDO_BAIRRO")),
						cursor.getString(cursor.getColumnIndex("PON_FAVORITO")));
				pontos.add(ponto);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				// The transaction is marked successful and ended before close; nothing was
				// written, so this only releases the transaction and the connection.
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return pontos;
	}

	/**
	 * Maps true to "1" and false to "0", so this overload never requests the unfiltered "2" case.
	 */
	public List<PontoBean> getPontos(boolean isFavorito) {
		return getPontos(isFavorito ? "1" : "0");
	}
	
	/**
	 * Lists stops across all corridors, each with its CorredorBean attached. A stop linked to
	 * several corridors through COR_PON appears once per corridor. intFavorito "1" or "0" filters
	 * on PON_FAVORITO, and "2" returns every linked stop.
	 */
	public List<PontoBean> getPontos(String intFavorito) {
		List<PontoBean> pontos = new ArrayList<PontoBean>();

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			MainDBOpenHelper db_helper = new MainDBOpenHelper(
					this.context,
					MainDBOpenHelper.DATABASE_NAME,
					null,
					MainDBOpenHelper.DATABASE_VERSION);

			db = db_helper.getReadableDatabase();

			db.beginTransaction();

			List<String> args = new ArrayList<String>();
			StringBuilder query = new StringBuilder();
			query.append(" SELECT PON.");
			query.append("PON_COD");
			query.append(", PON.");
			query.append("PON_NUMERO");
			query.append(", PON.");
			query.append("PON_DESCRICAO");
			query.append(", PON.");
			query.append("PON_SENTIDO_BAIRRO");
			query.append(", PON.");
			query.append("PON_FAVORITO");
			query.append(", COP.");
			query.append("COR_COD");
			query.append(", COR.");
			query.append("COR_DESCRICAO");
			query.append(", COR.");
			query.append("COR_FAVORITO");
			query.append(" FROM ");
			query.append("PONTO");
			query.append(" PON JOIN ");
			query.append("COR_PON");
			query.append(" COP ON ");
			query.append(" PON.");
			query.append("PON_COD");
			query.append(" = ");
			query.append(" COP.");
			query.append("PON_COD");
			query.append(" JOIN ");
			query.append("CORREDOR");
			query.append(" COR ON ");
			query.append(" COP.");
			query.append("COR_COD");
			query.append(" = ");
			query.append(" COR.");
			query.append("COR_COD");
			// WHERE is added only together with the filter, because this query has no other
			// condition.
			if (!intFavorito.equals("2")) {
				query.append(" WHERE ");
				query.append(" PON.");
				query.append("PON_FAVORITO");
				query.append(" = ?");
				args.add(intFavorito);
			}
			cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));

			while (cursor.moveToNext()) {
				PontoBean ponto = new PontoBean(
						cursor.getString(cursor.getColumnIndex("PON_COD")),
						cursor.getString(cursor.getColumnIndex("PON_NUMERO")),
						cursor.getString(cursor.getColumnIndex("PON_DESCRICAO")),
						cursor.getString(cursor.getColumnIndex("PON_SENTIDO_BAIRRO")),
						cursor.getString(cursor.getColumnIndex("PON_FAVORITO")));
				// The corridor columns come from the same joined row, so each PontoBean carries
				// the corridor of that particular COR_PON link.
				ponto.corredor=new CorredorBean(
						cursor.getString(cursor.getColumnIndex("COR_COD")),
						cursor.getString(cursor.getColumnIndex("COR_DESCRICAO")),
						cursor.getString(cursor.getColumnIndex("COR_FAVORITO")));
				pontos.add(ponto);	
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return pontos;
	}

	/**
	 * Looks a stop up by PON_NUMERO, not PON_COD, and returns null when no row matches. For a stop
	 * in several corridors only the first returned row is read, and the query has no ORDER BY, so
	 * SQLite's row order decides which corridor is attached.
	 */
	public PontoBean getPonto(String pon_numero) {
		PontoBean pontoBean = null;

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			MainDBOpenHelper db_helper = new MainDBOpenHelper(
					this.context,
					MainDBOpenHelper.DATABASE_NAME,
					null,
					MainDBOpenHelper.DATABASE_VERSION);

			db = db_helper.getReadableDatabase();

			db.beginTransaction();

			StringBuilder query = new StringBuilder();
			query.append(" SELECT PON.");
			query.append("PON_COD");
			query.append(", PON.");
			query.append("PON_NUMERO");
			query.append(", PON.");
			query.append("PON_DESCRICAO");
			query.append(", PON.");
			query.append("PON_SENTIDO_BAIRRO");
			query.append(", PON.");
			query.append("PON_FAVORITO");
			query.append(", COP.");
			query.append("COR_COD");
			query.append(", COR.");
			query.append("COR_DESCRICAO");
			query.append(", COR.");
			query.append("COR_FAVORITO");
			query.append(" FROM ");
			query.append("PONTO");
			query.append(" PON JOIN ");
			query.append("COR_PON");
			query.append(" COP ON ");
			query.append(" PON.");
			query.append("PON_COD");
			query.append(" = ");
			query.append(" COP.");
			query.append("PON_COD");
			query.append(" JOIN ");
			query.append("CORREDOR");
			query.append(" COR ON ");
			query.append(" COP.");
			query.append("COR_COD");
			query.append(" = ");
			query.append(" COR.");
			query.append("COR_COD");
			query.append(" WHERE ");
			query.append(" PON.");
			query.append("PON_NUMERO");
			query.append(" = ?");

			cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(pon_numero) });

			if (cursor.moveToNext()) {
				pontoBean = new PontoBean(
						cursor.getString(cursor.getColumnIndex("PON_COD")),
						cursor.getString(cursor.getColumnIndex("PON_NUMERO")),
						cursor.getString(cursor.getColumnIndex("PON_DESCRICAO")),
						cursor.getString(cursor.getColumnIndex("PON_SENTIDO_BAIRRO")),
						cursor.getString(cursor.getColumnIndex("PON_FAVORITO")));
				pontoBean.corredor = new CorredorBean(
						cursor.getString(cursor.getColumnIndex("COR_COD")),
						cursor.getString(cursor.getColumnIndex("COR_DESCRICAO")),
						cursor.getString(cursor.getColumnIndex("COR_FAVORITO")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return pontoBean;
	}

	/**
	 * Sets PON_FAVORITO of the stop whose PON_COD is codigo to "1" or "0". An unknown code updates
	 * zero rows without an error, but the string set is still changed afterwards.
	 */
	public void updatePonto(int codigo, boolean favorito) {
		SQLiteDatabase db = null;

		try {
			MainDBOpenHelper db_helper = new MainDBOpenHelper(this.context,
					MainDBOpenHelper.DATABASE_NAME,
					null,
					MainDBOpenHelper.DATABASE_VERSION);

			db = db_helper.getWritableDatabase();

			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("PON_FAVORITO", ( favorito ) ? "1" : "0");

			db.update(
					"PONTO",
					values,
					"PON_COD = ?",
					new String[] { String.valueOf(codigo) });

		} finally {
			// The string set is changed only after the row update is committed and the database is
			// closed. A failure there is logged and not passed to the caller.
			if (db != null && db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();

				// Keeps the favourites set in preferences in step with the database
				try {
					if ( favorito )
						insertPontoFavoritoDb(codigo);
					else
						delete(codigo);

				} catch (Exception e) {
					Log.e("F3-URBES", "ERROR COR FAVORITA : " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Returns every stop whose PON_FAVORITO is '1' and that has at least one COR_PON link. The
	 * inner join repeats a stop once for each linked corridor.
	 */
	public List<PontoBean> getPontosBackup(String codCorredor) {
		List<PontoBean> pontos = new ArrayList<PontoBean>();

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			MainDBOpenHelper db_helper = new MainDBOpenHelper(
					this.context,
					MainDBOpenHelper.DATABASE_NAME,
					null,
					MainDBOpenHelper.DATABASE_VERSION);

			db = db_helper.getReadableDatabase();

			db.beginTransaction();

			StringBuilder query = new StringBuilder();
			query.append(" SELECT PON.");
			query.append("PON_COD");
			query.append(", PON.");
			query.append("PON_NUMERO");
			query.append(", PON.");
			query.append("PON_DESCRICAO");
			query.append(", PON.");
			query.append("PON_SENTIDO_BAIRRO");
			query.append(", PON.");
			query.append("PON_FAVORITO");
			query.append(" FROM ");
			query.append("PONTO");
			query.append(" PON JOIN ");
			query.append("COR_PON");
			query.append(" COP ON ");
			query.append(" PON.");
			query.append("PON_COD");
			query.append(" = ");
			query.append(" COP.");
			query.append("PON_COD");
			query.append(" WHERE ");
			query.append(" PON.");
			query.append("PON_FAVORITO");
			query.append(" = '1'");

			cursor = db.rawQuery(query.toString(), null);

			while (cursor.moveToNext()) {
				PontoBean ponto = new PontoBean(
						cursor.getString(cursor.getColumnIndex("PON_COD")),
						cursor.getString(cursor.getColumnIndex("PON_NUMERO")),
						cursor.getString(cursor.getColumnIndex("PON_DESCRICAO")),
						cursor.getString(cursor.getColumnIndex("PON_SENTIDO_BAIRRO")),
						cursor.getString(cursor.getColumnIndex("PON_FAVORITO")));
				pontos.add(ponto);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return pontos;
	}
	
	/**
	 * Marks each stop in pontos as a favourite through updatePonto, which opens one connection per
	 * stop. A codigo that fails Integer.parseInt, or any other failure, is printed and skipped, so
	 * the remaining stops are still processed.
	 */
	public void favoritarPontos(List<PontoBean> pontos) {
		for (PontoBean pontoBO : pontos) {
			try {
				int codigo = Integer.parseInt(pontoBO.codigo);
				updatePonto(codigo ,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Replays the PONTOS_FAVORITAS set into the database by setting PON_FAVORITO to "1" for each
	 * stored code. updatePonto calls StringSet.add again with the same code. A non-numeric entry
	 * throws in Integer.valueOf, and the single outer catch ends the loop, so later codes are not
	 * synced.
	 */
	public void syncPontoFavoritosDb() {
		try {
			for (String codigo : StringSet.get(this.context, "PONTOS_FAVORITAS")) {
				Log.i("F3-URBES", "SYNC PON_CODIGO " + codigo);
				updatePonto(Integer.valueOf(codigo), true);
			}
		} catch (Exception e) {
			Log.e("F3-URBES", e.getMessage());
		}
	}

	/**
	 * Adds codigo in decimal text form, for example 42 as "42", to PONTOS_FAVORITAS. Failures are
	 * logged and not thrown.
	 */
	public void insertPontoFavoritoDb(int codigo) {
		try {
			StringSet.add(this.context, "PONTOS_FAVORITAS", String.valueOf(codigo));
		} catch (Exception e) {
			Log.e("F3-URBES", e.getMessage());
		}
	}

	/**
	 * Removes the code from PONTOS_FAVORITAS only and leaves the PONTO row untouched; updatePonto
	 * with false changes both.
	 */
	public void delete(int codigo) {
		try {
			StringSet.remove(this.context, "PONTOS_FAVORITAS", String.valueOf(codigo));
		} catch (Exception e) {
			Log.e("F3-URBES", e.getMessage());
		}
	}
}
