/*
 * Reads corridor rows from the main database opened through MainDBOpenHelper, sets their favorite
 * flag, and mirrors favorite corridor codes into the string set stored under "CORREDOR_FAVORITAS"
 * through StringSet. Every database method builds its own helper and connection, wraps its work in
 * a transaction that is marked successful in finally whenever the connection was opened, then
 * closes it. A corridor's favorite state is derived from the caller's choice plus the count of
 * favorite stops linked to it, written to the CORREDOR table and then to the stored set.
 * syncCorredoresFavoritosDb replays that stored set back into the database.
 */
package br.com.f3.urbes.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.bo.StringSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Class CorredorDAO.
 */
public class CorredorDAO {

	/** The context. */
	private Context context;
	
	/** The result_columns. */
	private String[] result_columns;
	
	/** The where. */
	private String where = null;
	
	/** The where args. */
	private String[] whereArgs = null;
	
	/** The group by. */
	private String groupBy = null;
	
	/** The having. */
	private String having = null;
	
	/** The order. */
	private String order = null;

	/** The comp corredor. */
	Comparator<CorredorBean> compCorredor = new Comparator<CorredorBean>() {
		// text of the description from its first space on, or all of it when there is none
		private String replacer(CorredorBean linhaA) {
			// Keeps the description from its first space onward, so "A Norte" compares as " Norte"
			// and "B Centro" as " Centro", putting "B Centro" first; a description with no space
			// is compared whole.
			int espaco = linhaA.descricao.indexOf(" ");
			return linhaA.descricao.substring(espaco < 0 ? 0 : espaco, linhaA.descricao.length());
		}
		@Override
		public int compare(CorredorBean linha1, CorredorBean linha2) {
			String r1 = replacer(linha1);
			String r2 = replacer(linha2);
			return r1.compareToIgnoreCase(r2);
		}
	};

	/**
	 * Construtor da Classe.
	 *
	 * @param pContext
	 *            the context
	 */
	public CorredorDAO(Context pContext) {
		this.context = pContext;
	}

	/**
	 * Listagem de Corredor(es).
	 *
	 * @param favorito
	 *            the favorito
	 * @return the corredores
	 */
	public List<CorredorBean> getCorredores(Boolean favorito) {
		List<CorredorBean> retorno = new ArrayList<CorredorBean>();
		SQLiteDatabase db = null;
		Cursor mCursor = null;
		try {
			// Building the helper copies the bundled database first when the versioned database
			// file is missing.
			db = new MainDBOpenHelper(context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getReadableDatabase();
			db.beginTransaction();
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT COR.");
			sb.append("COR_COD");
			sb.append(", COR.");
			sb.append("COR_DESCRICAO");
			sb.append(", COR.");
			sb.append("COR_FAVORITO");
			sb.append(" FROM ");
			sb.append(MainDBOpenHelper.DATABASE_TABLE_CORREDOR);
			sb.append(" COR ");
			// A null argument adds no filter and returns every corridor; true keeps rows flagged
			// '1', false keeps rows flagged '0'.
			if (favorito != null) {
				sb.append(" WHERE ");
				sb.append(" COR.");
				sb.append("COR_FAVORITO");
				if (favorito) {
					sb.append(" = '1'");
				} else {
					sb.append(" = '0'");
				}
			}
			mCursor = db.rawQuery(sb.toString(), null);
			while (mCursor.moveToNext()) {
				CorredorBean bs = new CorredorBean(mCursor.getString(mCursor.getColumnIndex("COR_COD")), mCursor
						.getString(mCursor.getColumnIndex("COR_DESCRICAO")), mCursor.getString(mCursor
						.getColumnIndex("COR_FAVORITO")));
				retorno.add(bs);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			// The cursor is closed before the transaction is committed and the connection closed;
			// nothing is done here if the connection was never opened.
			if (db != null && db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		// Ordering happens in Java after the connection closes, because the comparator sorts on
		// part of the description and the query has no ORDER BY.
		Collections.sort(retorno, compCorredor);
		return retorno;
	}

	/**
	 * Favoritar corredor.
	 *
	 * @param codigo
	 *            the codigo
	 * @param mantem
	 *            the favorito
	 * @return true, if successful
	 */
	public boolean updateCorredor(int codigo, boolean mantem) {
		// The corridor stays a favorite unless it has no favorite stops and mantem is false. With
		// 2 favorite stops and mantem false the flag is still written as '1' and true is returned.
		int pontosfavoritos = countPontosFavoritos(codigo);
		
		boolean favorito = true;
		
		if( (pontosfavoritos == 0) && mantem == false  ){
			favorito = false;
		}
		
		SQLiteDatabase db = null;
		try {
			db = new MainDBOpenHelper(context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();
			db.beginTransaction();
			ContentValues data = new ContentValues();
			data.put("COR_FAVORITO", (favorito ? "1" : "0"));
			String where = "COR_COD" + " = ?";
			String[] args = { String.valueOf(codigo) };
			db.update(MainDBOpenHelper.DATABASE_TABLE_CORREDOR, data, where, args);
		} finally {
			if (db != null && db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				// The stored set is updated only after the flag is committed. Failures there are
				// logged, so the returned state can differ from the set.
				try {
					if (favorito) { insertCorredorFavoritoDb(codigo); }
					else          { delete(codigo); }
				} catch ( Exception e){ Log.e("BUS-APP", "ERROR COR FAVORITA : " + e.getMessage()); }
			}
		}
		return favorito;
		
	}
	
	/**
	 * Update corredor backup.
	 *
	 * @param codigo the codigo
	 * @param favorito the favorito
	 */
	public void updateCorredorBackup(int codigo, boolean favorito) { 		
		// Writes the given flag directly, without counting favorite stops and without touching the
		// stored set.
		SQLiteDatabase db = null;
		try {
			db = new MainDBOpenHelper(context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();
			db.beginTransaction();
			ContentValues data = new ContentValues();
			data.put("COR_FAVORITO", (favorito ? "1" : "0"));
			String where = "COR_COD" + " = ?";
			String[] args = { String.valueOf(codigo) };
			db.update(MainDBOpenHelper.DATABASE_TABLE_CORREDOR, data, where, args);
		} finally {
			if (db != null && db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Update corredor ponto.
	 *
	 * @param codigo the codigo
	 */
	public void updateCorredorPonto(int codigo){
		SQLiteDatabase db = null;
		try {
			// Only ever sets the flag to '1'. With no favorite stops db stays null, so the finally
			// block does nothing.
			int qtdePontosFavoritos = countPontosFavoritos(codigo);
			if( qtdePontosFavoritos > 0 ){
				db = new MainDBOpenHelper(context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();
				db.beginTransaction();
				ContentValues data = new ContentValues();
				data.put("COR_FAVORITO", "1");
				String where = "COR_COD" + " = ?";
				String[] args = { String.valueOf(codigo) };
				db.update(MainDBOpenHelper.DATABASE_TABLE_CORREDOR, data, where, args);
			}
		} finally {
			if (db != null && db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Count pontos favoritos.
	 *
	 * @param codigo the codigo
	 * @return the int
	 */
	public int countPontosFavoritos(int codigo){
		
		int retorno = 0;
		
		SQLiteDatabase db = null;
		try {
			// Counts stops in PONTO flagged '1' whose codes appear in COR_PON for this corridor;
			// the result stays 0 when the cursor has no row.
			db = new MainDBOpenHelper(context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();
			db.beginTransaction();
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT ");
			sb.append(" \tCOUNT(" + "PON_COD" + ") AS CT ");
			sb.append(" FROM ");
			sb.append(" \t" + MainDBOpenHelper.DATABASE_TABLE_PONTO + " ");
			sb.append(" WHERE ");
			sb.append(" \t" + "PON_COD");
			sb.append(" IN ");
			// codigo is an int, so it is appended as a bare numeric literal rather than bound as
			// an argument.
			sb.append(" \t(SELECT " + "PON_COD" + " FROM " + MainDBOpenHelper.DATABASE_TABLE_CORREDOR_PONTO  + " WHERE " + "COR_COD" + " = " + codigo +") AND ");
			sb.append(" \t" + "PON_FAVORITO" + " = '1' ");
			Cursor mCursor = db.rawQuery(sb.toString(), null);

			if( mCursor.moveToNext() ){ retorno = mCursor.getInt(mCursor.getColumnIndex("CT")); }
			mCursor.close();

		} finally {
			if (db != null && db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return retorno;
	}
	
	/**
	 * Listagem de Corredor Backup(es).
	 *
	 * @param hint the hint
	 * @return the corredores backup
	 */
	public List<CorredorBean> getCorredorBackup(String hint) {
		List<CorredorBean> retorno = new ArrayList<CorredorBean>();
		SQLiteDatabase db = null;
		Cursor mCursor = null;
		try {
			// Returns only corridors flagged '1', in query order rather than sorted by the
			// comparator.
			db = new MainDBOpenHelper(context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getReadableDatabase();
			db.beginTransaction();
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT COR.");
			sb.append("COR_COD");
			sb.append(", COR.");
			sb.append("COR_DESCRICAO");
			sb.append(", COR.");
			sb.append("COR_FAVORITO");
			sb.append(" FROM ");
			sb.append(MainDBOpenHelper.DATABASE_TABLE_CORREDOR);
			sb.append(" COR");
			sb.append(" WHERE ");
			sb.append(" COR.");
			sb.append("COR_FAVORITO");
			sb.append(" = '1'");
			mCursor = db.rawQuery(sb.toString(), null);
			while (mCursor.moveToNext()) {
				CorredorBean bs = new CorredorBean(mCursor.getString(mCursor.getColumnIndex("COR_COD")), mCursor.getString(mCursor
						.getColumnIndex("COR_DESCRICAO")), mCursor.getString(mCursor.getColumnIndex("COR_FAVORITO")));
				retorno.add(bs);
			}
		} finally {
			// Committing and closing the connection depend on the cursor having been created.
			if (mCursor != null) {
				mCursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return retorno;
	}

	/**
	 * Favoritas.
	 *
	 * @param corredores
	 *            the corredores
	 */
	public void favoritarCorredores(List<CorredorBean> corredores) {
		// Each corridor is forced to favorite with mantem true. A failure, such as a non-numeric
		// codigo, is printed and the loop moves on to the next one.
		for (CorredorBean corredorBean : corredores) {
			try {
				updateCorredor(Integer.parseInt(corredorBean.codigo), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sync corredores favoritos db.
	 */
	public void syncCorredoresFavoritosDb() {
		try {
			
			// Each stored code goes through updateCorredor with mantem true, which re-adds it to
			// the same set. A non-numeric entry throws from Integer.valueOf into the outer catch,
			// which ends the whole loop.
			Set<String> favoritos = StringSet.get(context, "CORREDOR_FAVORITAS");
			for (String string : favoritos) {
				Log.i("BUS-APP", "SYNC COR_CODIGO " + string);
				updateCorredor(Integer.valueOf(string), true);
			}
			
		} catch (Exception e) {
			Log.e("BUS-APP", e.getMessage());
		}
	}
	
	/**
	 * Insert corredor favorito db.
	 *
	 * @param codigo the codigo
	 */
	public void insertCorredorFavoritoDb(int codigo) {
		try {
			// Uses the same key that syncCorredoresFavoritosDb reads, so the code is restored to
			// favorite on the next sync.
			StringSet.add(context, "CORREDOR_FAVORITAS", String.valueOf(codigo));
		} catch (Exception e) {
			Log.e("BUS-APP", e.getMessage());
		}
	}
	
	/**
	 * Delete.
	 *
	 * @param codigo the codigo
	 */
	public void delete(int codigo) {
		try {
			// Removing the code from the set stops the next sync from marking this corridor as
			// favorite again.
			StringSet.remove(context, "CORREDOR_FAVORITAS", String.valueOf(codigo));
		} catch (Exception e) {
			Log.e("BUS-APP", e.getMessage());
		}
	}
}
