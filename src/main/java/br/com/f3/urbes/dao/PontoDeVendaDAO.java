/*
 * Loads every row of the PONTO_VENDA table from the main database as PontoDeVendaBean objects,
 * ordered by address. The single method opens its own MainDBOpenHelper connection and reads inside
 * a transaction. It releases the cursor and the database separately in its finally block.
 */
package br.com.f3.urbes.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.f3.urbes.bean.PontoDeVendaBean;

import java.util.ArrayList;
import java.util.List;

public class PontoDeVendaDAO {
	
	private Context context;
	
	public PontoDeVendaDAO(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns all sales points sorted by PVE_ENDERECO, or an empty list when the table has no
	 * rows; no filter or argument is applied.
	 */
	public List<PontoDeVendaBean> getPontosDeVenda() {
		List<PontoDeVendaBean> pontoDeVendas = new ArrayList<PontoDeVendaBean>();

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
			query.append(" SELECT PVE.");
			query.append("PVE_CODIGO");
			query.append(", PVE.");
			query.append("PVE_ENDERECO_TIPO");
			query.append(", PVE.");
			query.append("PVE_ENDERECO");
			query.append(", PVE.");
			query.append("PVE_HOR_DOM");
			query.append(", PVE.");
			query.append("PVE_HOR_DUT");
			query.append(", PVE.");
			query.append("PVE_HOR_SAB");
			query.append(", PVE.");
			query.append("PVE_RECARGA");
			query.append(", PVE.");
			query.append("PVE_REFERENCIA");
			query.append(", PVE.");
			query.append("PVE_REGIAO");
			query.append(" FROM ");
			query.append("PONTO_VENDA");
			query.append(" PVE ");
			// The tab in this fragment is only whitespace to SQLite and does not change the query.
			query.append(" \tORDER BY ");
			query.append(" PVE.");
			query.append("PVE_ENDERECO");
			
			cursor = db.rawQuery(query.toString(), null);

			while (cursor.moveToNext()) {
				PontoDeVendaBean pontoDeVendaBean = new PontoDeVendaBean();
				// PVE_CODIGO is the only column read as an int; every other field is kept as text.
				pontoDeVendaBean.codigo = cursor.getInt(cursor.getColumnIndex("PVE_CODIGO"));
				pontoDeVendaBean.enderecoTipo = cursor.getString(cursor.getColumnIndex("PVE_ENDERECO_TIPO"));
				pontoDeVendaBean.endereco = cursor.getString(cursor.getColumnIndex("PVE_ENDERECO"));
				pontoDeVendaBean.horarioDiasUteis = cursor.getString(cursor.getColumnIndex("PVE_HOR_DUT"));
				pontoDeVendaBean.horarioDomingo = cursor.getString(cursor.getColumnIndex("PVE_HOR_DOM"));
				pontoDeVendaBean.horarioSabado = cursor.getString(cursor.getColumnIndex("PVE_HOR_SAB"));
				pontoDeVendaBean.recarga = cursor.getString(cursor.getColumnIndex("PVE_RECARGA"));
				pontoDeVendaBean.referencia = cursor.getString(cursor.getColumnIndex("PVE_REFERENCIA"));
				pontoDeVendaBean.regiao = cursor.getString(cursor.getColumnIndex("PVE_REGIAO"));
				pontoDeVendas.add(pontoDeVendaBean);
			}
		} finally {
			// Cursor and database are released in separate checks, so the transaction is ended and
			// the connection closed even when no cursor was obtained.
			if (cursor != null) {
				cursor.close();
			}
			if ( db != null && db.isOpen() ) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return pontoDeVendas;
	}


}
