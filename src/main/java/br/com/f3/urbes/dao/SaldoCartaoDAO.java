/*
 * Stores card balance snapshots in the CARTOES table of the database reached through
 * CartaoDBOpenHelper. Each row holds a numero and tipo that together identify a card, plus saldo,
 * dataSaldo and msg. The readers return SaldoCartaoBean objects. cartaoExist lets a caller choose
 * between insert and update, because update changes zero rows for a card that is not stored. Each
 * method builds a new helper, opens the database, wraps its work in a transaction and closes it in
 * finally.
 */
package br.com.f3.urbes.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.f3.urbes.bean.response.SaldoCartaoBean;

import java.util.ArrayList;
import java.util.List;

public class SaldoCartaoDAO {

	private Context context;
	
	/**
	 * result_columns is never assigned, so every query passes null and SQLite returns all columns.
	 */
	private String[] result_columns;
	private String where  			= null;
	private String whereArgs[] 		= null;
	private String groupBy 			= null;
	private String having 			= null;
	/**
	 * order is set to "numero ASC" by each read just before it is used, so its earlier value never
	 * affects a query.
	 */
	private String order 				= null;
	
	public SaldoCartaoDAO(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns every stored card sorted by numero ascending, or an empty list when the table has no
	 * rows.
	 */
	public List<SaldoCartaoBean> getCartoes() throws Exception{
		List<SaldoCartaoBean> cartaoBeens = new ArrayList<SaldoCartaoBean>();
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			
			// Opens the database for writing first so that it is created or upgraded
			CartaoDBOpenHelper dbHelperCartao = new CartaoDBOpenHelper(
					this.context, 
					CartaoDBOpenHelper.DATABASE_NAME, 
					null, 
					CartaoDBOpenHelper.DATABASE_VERSION);

			db = dbHelperCartao.getWritableDatabase();
			db.close();

			dbHelperCartao = new CartaoDBOpenHelper(
					this.context, 
					CartaoDBOpenHelper.DATABASE_NAME, 
					null, 
					CartaoDBOpenHelper.DATABASE_VERSION);

			db = dbHelperCartao.getReadableDatabase();
			db.beginTransaction();

	        order = "numero".concat(" ASC");
	        // where and whereArgs are still null here, so no row is filtered out.
	        cursor= db.query("CARTOES", result_columns, where, whereArgs, groupBy, having, order);
			
	        while (cursor.moveToNext()) {
				SaldoCartaoBean cartao = new SaldoCartaoBean();
				cartao.setNumero(cursor.getString(cursor.getColumnIndex("numero")));
				cartao.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
				cartao.setSaldo(cursor.getString(cursor.getColumnIndex("saldo")));
				cartao.setDthoraSaldo(cursor.getString(cursor.getColumnIndex("dataSaldo")));
				cartao.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				cartaoBeens.add(cartao);
			}
			
		} finally {
			if(cursor != null) {
				cursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return cartaoBeens;
	}
	
	/**
	 * Finds the card with this numero and tipo and returns null when there is none. numero is a
	 * long and is bound as its decimal text; for example, 123 becomes "123".
	 */
	public SaldoCartaoBean getCartao( long numero, String tipo ) throws Exception {
		
		SaldoCartaoBean cartao = null;
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			
			CartaoDBOpenHelper dbHelperCartao = new CartaoDBOpenHelper(
					this.context, 
					CartaoDBOpenHelper.DATABASE_NAME, 
					null, 
					CartaoDBOpenHelper.DATABASE_VERSION);

			db = dbHelperCartao.getReadableDatabase();
			db.beginTransaction();
			
			String selection = "numero = ? and tipo = ?";
			String[] selectionArgs = new String[] { String.valueOf(numero), tipo };

	        order = "numero".concat(" ASC");
	        cursor= db.query("CARTOES", result_columns, selection, selectionArgs, groupBy, having, order);
			
	        // Only the first matching row is read.
	        if (cursor.moveToNext()) {
				cartao = new SaldoCartaoBean();
				cartao.setNumero(cursor.getString(cursor.getColumnIndex("numero")));
				cartao.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
				cartao.setSaldo(cursor.getString(cursor.getColumnIndex("saldo")));
				cartao.setDthoraSaldo(cursor.getString(cursor.getColumnIndex("dataSaldo")));
				cartao.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
			}
			
		} finally {
			if(cursor != null) {
				cursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		return cartao;
	}
	
	/**
	 * Returns true when at least one row matches numero and tipo. The finally block still runs
	 * after the return, so the cursor and database are closed before the value reaches the caller.
	 */
	public boolean cartaoExist(String numero, String tipo) throws Exception {
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			
			CartaoDBOpenHelper dbHelperCartao = new CartaoDBOpenHelper(
					this.context, 
					CartaoDBOpenHelper.DATABASE_NAME, 
					null, 
					CartaoDBOpenHelper.DATABASE_VERSION);

			db = dbHelperCartao.getReadableDatabase();
			db.beginTransaction();
			
	        String selection = "numero = ? and tipo = ?";
	        String[] selectionArgs = new String[] { String.valueOf(numero), tipo };

	        order = "numero".concat(" ASC");
	        cursor= db.query("CARTOES", result_columns, selection, selectionArgs, groupBy, having, order);
			
			return cursor.moveToNext(); 
			
	    } finally {
			if(cursor != null) {
				cursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
		
	}
	
	/**
	 * Overwrites saldo, dataSaldo and msg on the rows matching tipo and numero, without changing
	 * numero or tipo. A card that is not stored stays absent, because zero rows are updated.
	 */
	public void update(String numero, String tipo, String saldo, String dthora, String mensagem) {
		SQLiteDatabase db = null;
		
		try {
			
			CartaoDBOpenHelper dbHelperCartao = new CartaoDBOpenHelper(
					this.context, 
					CartaoDBOpenHelper.DATABASE_NAME, 
					null, 
					CartaoDBOpenHelper.DATABASE_VERSION);
			
			db = dbHelperCartao.getWritableDatabase();

			db.beginTransaction();
			
			ContentValues cv = new ContentValues();
			cv.put("saldo", saldo);
			cv.put("dataSaldo", dthora);
			cv.put("msg", mensagem);
			
			// The bind order is tipo then numero, which matches the order of the placeholders in
			// the where clause.
			db.update(
					"CARTOES", 
					cv, 
					"tipo = ? and numero = ?", 
					new String[] { tipo, String.valueOf(numero) });
			
		} finally {
			if ( db != null && db.isOpen() ) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Adds a new card row with all five columns. It does not merge with an existing row for the
	 * same card, so callers use cartaoExist to decide between this and update.
	 */
	public void insert(String numero, String tipo, String saldo, String dthora, String mensagem) {
		SQLiteDatabase db = null;
		
		 try {
			 
			 CartaoDBOpenHelper dbHelperCartao = new CartaoDBOpenHelper(
						this.context, 
						CartaoDBOpenHelper.DATABASE_NAME, 
						null, 
						CartaoDBOpenHelper.DATABASE_VERSION);
				
			 db = dbHelperCartao.getWritableDatabase();
			 
			 db.beginTransaction();
			 ContentValues cv = new ContentValues();
				cv.put("numero", numero);
				cv.put("tipo", tipo);
				cv.put("saldo", saldo);
				cv.put("dataSaldo", dthora);
				cv.put("msg", mensagem);
			 
			 db.insert("CARTOES", null, cv);
			 
		 } finally {
			if ( db != null && db.isOpen() ) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	        
	}
	
	/**
	 * Deletes the rows matching both tipo and numero, with numero bound as its decimal text.
	 */
	public void delete(long numero, String tipo) {
		SQLiteDatabase db = null;
        
        try {
			
	        CartaoDBOpenHelper dbHelperCartao = new CartaoDBOpenHelper(
	        		this.context, 
	        		CartaoDBOpenHelper.DATABASE_NAME, 
	        		null, 
	        		CartaoDBOpenHelper.DATABASE_VERSION);
	        
	        db = dbHelperCartao.getWritableDatabase();
	        
	        /*DELETA CARTAO*/
	        db.beginTransaction();
	       
	        db.delete(
	        		"CARTOES", 
	        		"tipo = ? and numero = ?", 
	        		new String[] { tipo, String.valueOf(numero) });
	        
			
		} finally {
			if ( db != null && db.isOpen() ) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Deletes every row with this numero whatever its tipo, so cards of different types that share
	 * a number are all removed.
	 */
	public void delete(String cartao) {
		SQLiteDatabase db = null;
        
        try {
			
	        CartaoDBOpenHelper dbHelperCartao = new CartaoDBOpenHelper(
	        		this.context, 
	        		CartaoDBOpenHelper.DATABASE_NAME, 
	        		null, 
	        		CartaoDBOpenHelper.DATABASE_VERSION);
	        
	        db = dbHelperCartao.getWritableDatabase();
	        
	        /*DELETA CARTAO*/
	        db.beginTransaction();
	       
	        db.delete(
	        		"CARTOES", 
	        		"numero = ?", 
	        		new String[] { String.valueOf(cartao) });
	        
			
		} finally {
			if ( db != null && db.isOpen() ) {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	}
}
