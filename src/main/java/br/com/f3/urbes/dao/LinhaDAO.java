/*
 * Reads bus lines, tariffs, departure times, itineraries and itinerary stops from the app's SQLite
 * database, and keeps each line's LIN_FAVORITA flag in step with the string set stored under
 * "LINHAS_FAVORITAS" through StringSet. The query methods, except getItinerarioPontos, open their
 * own handle through MainDBOpenHelper, begin a transaction and, in a finally block, close the
 * cursor, then commit, end and close the database. getItinerarioPontos uses a handle supplied by
 * the caller, and addPontosToItinerario supplies one shared handle for all its itineraries.
 * getProximo combines getDiaEspecial, which lets a date override the weekday, with getProximoQuery
 * to find the next departure. It falls back to the next day type when none is left today.
 */
package br.com.f3.urbes.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.f3.urbes.bean.HorarioBean;
import br.com.f3.urbes.bean.ItinerarioBean;
import br.com.f3.urbes.bean.ItinerarioPontoBean;
import br.com.f3.urbes.bean.LinhaBean;
import br.com.f3.urbes.bean.TarifaBean;
import br.com.f3.urbes.bo.StringSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LinhaDAO {
    /**
     * Used to build every MainDBOpenHelper and as the argument to each StringSet call.
     */
    private Context context = null;
    /**
     * Query arguments passed to SQLiteDatabase.query by getItinerarioPontos and getTarifa.
     * whereArgs, groupBy and having are never assigned, so they stay null and the codes go into
     * the where text directly. where and order are overwritten on every call, so they hold
     * whatever the last of those two methods set.
     */
    private String where = null;
    private String[] whereArgs = null;
    private String groupBy = null;
    private String having = null;
    private String order = null;

    public LinhaDAO(final Context context) {
        this.context = context;
    }

    /**
     * Never assigned, so it stays null, and a null column list makes SQLiteDatabase.query return
     * every column of the table.
     */
    private String[] result_columns;

    /**
     * Lists the stops of one itinerary in presentation order. It only reads ITP_ORDEM_APRES and
     * ITP_PONTO into each bean. An unknown iti_cod gives an empty list.
     */
    public List<ItinerarioPontoBean> getItinerarioPontos(int iti_cod, SQLiteDatabase dbTemp) {
        List<ItinerarioPontoBean> list = new ArrayList<ItinerarioPontoBean>();
        Cursor cursor = null;
        try {
            where = "ITI_COD".concat(" = ").concat(String.valueOf(iti_cod));
            order = "ITP_ORDEM_APRES".concat(" ASC");
            cursor = dbTemp.query("ITINERARIO_PONTO",
                    result_columns, where, whereArgs, groupBy, having,
                    order);

            while (cursor.moveToNext()) {
                ItinerarioPontoBean bean = new ItinerarioPontoBean();
                bean.ordemApresentacao = cursor.getInt(cursor
                        .getColumnIndex("ITP_ORDEM_APRES"));
                bean.descricao = cursor.getString(cursor
                        .getColumnIndex("ITP_PONTO"));
                list.add(bean);
            }

        } finally {
            // Only the cursor is released here. dbTemp belongs to the caller, which must keep it
            // open for the call and close it afterwards.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Loads one tariff row by TAR_COD, with its three fare values kept as strings. It returns null
     * when no row has that code.
     */
    public TarifaBean getTarifa(int tar_cod) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        TarifaBean bean = null;
        try {

            MainDBOpenHelper databaseHelper = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);
            db = databaseHelper.getReadableDatabase();
            db.beginTransaction();

            where = "TAR_COD".concat(" = ").concat(String.valueOf(tar_cod));
            // TARIFA has no column of the stop order that getItinerarioPontos may have left here.
            order = null;
            cursor = db.query("TARIFA", result_columns, where,
                    whereArgs, groupBy, having, order);
            // Only the first row is read. If there is none, bean stays null and is returned as is.
            if (cursor.moveToNext()) {
                bean = new TarifaBean();
                bean.codigo = cursor.getInt(cursor
                        .getColumnIndex("TAR_COD"));
                bean.valorVT = cursor.getString(cursor
                        .getColumnIndex("VALOR_VT"));

                bean.valorSocial = cursor.getString(cursor
                        .getColumnIndex("VALOR_SOCIAL"));

                bean.valorEstudante = cursor.getString(cursor
                        .getColumnIndex("VALOR_ESTUDANTE"));

            }

            // On the normal path the database is committed and closed here. The isOpen check in
            // the finally block is then false, so the finally block only commits and closes after
            // an exception.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return bean;
    }

    /**
     * Sets or clears a line's favorite flag in LINHA. After the database is closed, it mirrors the
     * same choice into the "LINHAS_FAVORITAS" set, so the flag can be restored later by
     * syncLinhasFavoritasDb.
     */
    public void updateLinha(int lincod, boolean favorita) {
        SQLiteDatabase db = null;
        try {
            MainDBOpenHelper databaseHelper = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            // The flag is stored as the text "1" or "0". getLinhas filters on "= 1" and turns the
            // text back into a boolean with favoriteToBoolean.
            cv.put("LIN_FAVORITA", (favorita) ? "1" : "0");

            // The code is bound as a parameter. A lincod with no matching row updates nothing and
            // raises no error.
            db.update("LINHA", cv, "LIN_COD = ?",
                    new String[]{String.valueOf(lincod)});

        } finally {
            // The set is only changed when a database handle was obtained. The change runs in the
            // finally block after the handle is closed, so the set edit never overlaps the open
            // transaction.
            if (db != null && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                try {
                    if (favorita) {
                        insertLinhaFavoritaDb(lincod);
                    } else {
                        delete(lincod);
                    }
                } catch (Exception e) {
                    Log.e("F3-URBES", "ERROR LIN FAVORITA : " + e.getMessage());
                }

            }
        }
    }

    /**
     * Marks every line in the list as favorite, one updateLinha call each. An exception for one
     * line is printed and the loop goes on with the next.
     */
    public void favoritarLinhas(List<LinhaBean> bean) {
        for (LinhaBean linhaBean : bean) {
            try {
                updateLinha(linhaBean.codigo, true);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Lists lines with their tariff, either all of them or only the favorites, in LIN_ORDEM_APRES
     * order. Each row becomes a LinhaBean that holds its own TarifaBean.
     */
    public List<LinhaBean> getLinhas(boolean favorita) {
        List<LinhaBean> list = new ArrayList<LinhaBean>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            MainDBOpenHelper databaseHelper = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);
            db = databaseHelper.getReadableDatabase();
            db.beginTransaction();

            StringBuilder sql = new StringBuilder();
            // This is an inner JOIN on TAR_COD, so a line whose TAR_COD has no TARIFA row does not
            // appear in the result.
            sql.append(" SELECT LIN.").append("LIN_COD")
                    .append(", LIN.").append("LIN_NUMERO").append(", LIN.")
                    .append("LIN_DESCRICAO").append(", LIN.")
                    .append("LIN_FAVORITA").append(", LIN.")
                    .append("LIN_SIGLA_BAIRRO").append(", LIN.")
                    .append("LIN_SIGLA_TERMINAL").append(", TAR.")
                    .append("TAR_COD").append(", TAR.")
                    .append("VALOR_VT").append(", TAR.")
                    .append("VALOR_SOCIAL").append(", TAR.")
                    .append("VALOR_ESTUDANTE")
                    .append(" FROM ").append("LINHA")
                    .append(" LIN JOIN ").append("TARIFA")
                    .append(" TAR ON ").append(" LIN.").append("TAR_COD")
                    .append(" = ").append(" TAR.").append("TAR_COD");

            // With favorita false no WHERE clause is added, and lines are returned whatever their
            // flag.
            if (favorita) {
                sql.append(" WHERE ");
                sql.append(" LIN.").append("LIN_FAVORITA");
                sql.append(" = ");
                sql.append('1');
            }

            sql.append(" ORDER BY ").append(" LIN.")
                    .append("LIN_ORDEM_APRES");

            cursor = db.rawQuery(sql.toString(), null);

            while (cursor.moveToNext()) {
                LinhaBean bean = new LinhaBean();
                // A new TarifaBean is built per row, so two lines with the same tariff get
                // separate, equal beans.
                TarifaBean tar_bean = new TarifaBean();
                bean.codigo = cursor.getInt(cursor
                        .getColumnIndex("LIN_COD"));
                bean.titulo = cursor.getString(cursor
                        .getColumnIndex("LIN_NUMERO"));
                bean.descricao = cursor.getString(cursor
                        .getColumnIndex("LIN_DESCRICAO"));
                bean.favorita = LinhaBean.favoriteToBoolean(cursor
                        .getString(cursor.getColumnIndex("LIN_FAVORITA")));

                bean.siglaBairro = cursor.getString(cursor
                        .getColumnIndex("LIN_SIGLA_BAIRRO"));

                bean.siglaTerminal = cursor.getString(cursor
                        .getColumnIndex("LIN_SIGLA_TERMINAL"));

                tar_bean.codigo = cursor.getInt(cursor
                        .getColumnIndex("TAR_COD"));
                tar_bean.valorVT = cursor.getString(cursor
                        .getColumnIndex("VALOR_VT"));

                tar_bean.valorSocial = cursor.getString(cursor
                        .getColumnIndex("VALOR_SOCIAL"));

                tar_bean.valorEstudante = cursor.getString(cursor
                        .getColumnIndex("VALOR_ESTUDANTE"));

                bean.tarifa = tar_bean;
                list.add(bean);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return list;
    }

    /**
     * Finds one departure for the line and direction. It takes the first one at or after the
     * current HH:mm on today's day type, or the next day type's first departure when none is left
     * today. It returns null if every query comes back empty.
     */
    public HorarioBean getProximo(int linhaCod, int sentido) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        HorarioBean bean = null;
        try {
            // Formats the current time as 24-hour text, for example 14:05, which getProximoQuery
            // compares against HOR_HORARIO.
            SimpleDateFormat dt = new SimpleDateFormat("HH:mm");
            Calendar cal = Calendar.getInstance();
            String horaAtual = dt.format(cal.getTime());

            // A DIAS_ESPECIAIS entry for today replaces the weekday from Calendar.DAY_OF_WEEK as
            // the day type used for the search.
            Integer diaEspecial = getDiaEspecial();
            int dia = (diaEspecial != null) ? diaEspecial : cal
                    .get(Calendar.DAY_OF_WEEK);

            MainDBOpenHelper databaseHelper = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);
            db = databaseHelper.getReadableDatabase();
            db.beginTransaction();


            // The first query keeps the time filter, so only departures still ahead today are
            // considered.
            StringBuilder sql = getProximoQuery(linhaCod, dia, sentido, horaAtual, false);


            cursor = db.rawQuery(sql.toString(), null);

            // No departure left today: take the first departure of the next service day
            if (cursor.getCount() == 0) {
                // The fallback queries pass limitarConsulta true, which drops the time filter and
                // takes the earliest departure of that day type. From ITINERARIO_SEXTA it tries
                // ITINERARIO_SABADO, then ITINERARIO_DOMINGO. From ITINERARIO_SABADO it tries
                // ITINERARIO_DOMINGO. From any other day it tries ITINERARIO_SEGUNDA.
                if (dia == ItinerarioBean.ITINERARIO_SEXTA) {
                    sql = getProximoQuery(linhaCod,
                            ItinerarioBean.ITINERARIO_SABADO, sentido, horaAtual, true);
                    cursor.close();
                    cursor = db.rawQuery(sql.toString(), null);
                    if (cursor.getCount() == 0) {
                        sql = getProximoQuery(linhaCod,
                                ItinerarioBean.ITINERARIO_DOMINGO, sentido, horaAtual, true);
                        cursor.close();
                        cursor = db.rawQuery(sql.toString(), null);
                    }
                } else if (dia == ItinerarioBean.ITINERARIO_SABADO) {
                    sql = getProximoQuery(linhaCod,
                            ItinerarioBean.ITINERARIO_DOMINGO, sentido, horaAtual, true);
                    cursor.close();
                    cursor = db.rawQuery(sql.toString(), null);

                } else {
                    sql = getProximoQuery(linhaCod,
                            ItinerarioBean.ITINERARIO_SEGUNDA, sentido, horaAtual, true);
                    cursor.close();
                    cursor = db.rawQuery(sql.toString(), null);
                }
                // If the next day type also has no departure, the earliest departure of today's
                // own day type is used. The previous cursor is closed before each new query.
                if (cursor.getCount() == 0) {
                    sql = getProximoQuery(linhaCod, dia, sentido, horaAtual, true);
                    cursor.close();
                    cursor = db.rawQuery(sql.toString(), null);
                }
            }

            // LIMIT 1 in getProximoQuery means at most one row, and only that row is mapped.
            if (cursor.moveToNext()) {
                bean = new HorarioBean();
                bean.codigo = cursor.getInt(cursor
                        .getColumnIndex("HOR_COD"));

                bean.horario = cursor.getString(cursor
                        .getColumnIndex("HOR_HORARIO"));

                bean.adaptado = HorarioBean.adptadoToBoolean(cursor
                        .getString(cursor.getColumnIndex("HOR_ONIBUS_ADAPTADO")));
                bean.sentido = cursor.getInt(cursor
                        .getColumnIndex("HOR_SENTIDO_LINHA"));

                bean.setDias(cursor.getInt(cursor
                        .getColumnIndex("HOR_TIPO_DIA")));
                bean.descricao = cursor
                        .getString(cursor
                                .getColumnIndex("ITI_DESCRICAO"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return bean;
    }

    /**
     * Returns the TIPO_DIA stored in DIAS_ESPECIAIS for today's date, or null when today has no
     * entry.
     */
    public Integer getDiaEspecial() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Today's date is formatted as day/month/four-digit year text, and it must match the
            // DATA column's text exactly to be found.
            String data = sdf.format(new Date());

            MainDBOpenHelper mdbh = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);
            db = mdbh.getReadableDatabase();
            db.beginTransaction();

            cursor = db.rawQuery(
                    "SELECT TIPO_DIA FROM DIAS_ESPECIAIS WHERE DATA = ?",
                    new String[]{data});

            // Both null returns still pass through the finally block, so the cursor and database
            // are released.
            if (cursor == null) {
                return null;
            } else if (!cursor.moveToFirst()) {
                return null;
            }

            // If several rows share today's date, only the first one returned is used.
            return cursor.getInt(cursor.getColumnIndex("TIPO_DIA"));

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Unlike the other methods, the transaction is ended only when one is active, and
            // close is called whether or not the database reports itself open.
            if (db != null) {
                if (db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                db.close();
            }
        }
    }

    /**
     * Lists every departure of a line for one direction and day type, sorted by HOR_HORARIO. Each
     * bean carries its itinerary code and description, so a departure served by several
     * itineraries appears once per itinerary.
     */
    public List<HorarioBean> getHorariosDoDia(int linhaCod, int sentido,
                                              int dia) {
        List<HorarioBean> list = new ArrayList<HorarioBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            MainDBOpenHelper databaseHelper = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);

            db = databaseHelper.getReadableDatabase();
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();

            // Line 19 also filters the itineraries by the type of day
            if (linhaCod == 19) {
                // The three tables are joined in the WHERE clause through HORARIO_ITINERARIO.
                // HOR_TIPO_DIA is compared with the value HorarioBean.getDiaToSearch returns for
                // dia.
                sb.append(" SELECT\t").append(" \tITI.ITI_COD, ITI.ITI_DESCRICAO, ")
                        .append(" \tHOR.HOR_COD, HOR.HOR_HORARIO, HOR.HOR_TIPO_DIA, ")
                        .append(" \tHOR.HOR_SENTIDO_LINHA, HOR.HOR_ONIBUS_ADAPTADO ")
                        .append(" FROM\t")
                        .append(" \tHORARIO HOR, ITINERARIO ITI, HORARIO_ITINERARIO HRI ")
                        .append(" WHERE ").append(" \tHOR.HOR_COD =  HRI.HOR_COD\t")
                        .append(" AND ").append(" \tHRI.ITI_COD = ITI.ITI_COD ")
                        .append(" AND ").append(" \tLIN_COD = ").append(linhaCod)
                        .append(" AND ").append(" \tHOR.HOR_TIPO_DIA = ")
                        .append(HorarioBean.getDiaToSearch(dia)).append(" AND ")
                        .append(" \tHOR_SENTIDO_LINHA = ").append(sentido)
                        .append(" AND ");

                if (dia == 1) {
                    sb.append(" \tITI.ITI_TIPO IN (0," + dia + ",3)");
                } else if ((dia >= 2) && (dia <= 6)) {
                    sb.append(" \tITI.ITI_TIPO IN (0,2,3)");
                } else if (dia == 7) {
                    sb.append(" \tITI.ITI_TIPO IN (0," + dia + ")");
                }

                sb.append(" ORDER BY ").append(" \tHOR_HORARIO ");

            } else {
                sb.append(" SELECT\t").append(" \tITI.ITI_COD, ITI.ITI_DESCRICAO, ")
                        .append(" \tHOR.HOR_COD, HOR.HOR_HORARIO, HOR.HOR_TIPO_DIA, ")
                        .append(" \tHOR.HOR_SENTIDO_LINHA, HOR.HOR_ONIBUS_ADAPTADO ")
                        .append(" FROM\t")
                        .append(" \tHORARIO HOR, ITINERARIO ITI, HORARIO_ITINERARIO HRI ")
                        .append(" WHERE ").append(" \tHOR.HOR_COD =  HRI.HOR_COD\t")
                        .append(" AND ").append(" \tHRI.ITI_COD = ITI.ITI_COD ")
                        .append(" AND ").append(" \tLIN_COD = ").append(linhaCod)
                        .append(" AND ").append(" \tHOR.HOR_TIPO_DIA = ")
                        .append(HorarioBean.getDiaToSearch(dia)).append(" AND ")
                        .append(" \tHOR_SENTIDO_LINHA = ").append(sentido)
                        .append(" ORDER BY ").append(" \tHOR_HORARIO ");
            }

            cursor = db.rawQuery(sb.toString(), null);

            // Same mapping as getProximo, plus itiCod. Rows come out in HOR_HORARIO order.
            while (cursor.moveToNext()) {
                HorarioBean bean = new HorarioBean();
                bean.codigo = cursor.getInt(cursor
                        .getColumnIndex("HOR_COD"));

                bean.horario = cursor.getString(cursor
                        .getColumnIndex("HOR_HORARIO"));

                bean.adaptado = HorarioBean.adptadoToBoolean(cursor
                        .getString(cursor.getColumnIndex("HOR_ONIBUS_ADAPTADO")));
                bean.sentido = cursor.getInt(cursor
                        .getColumnIndex("HOR_SENTIDO_LINHA"));

                bean.setDias(cursor.getInt(cursor
                        .getColumnIndex("HOR_TIPO_DIA")));

                bean.itiCod = cursor.getInt(cursor
                        .getColumnIndex("ITI_COD"));
                bean.descricao = cursor
                        .getString(cursor
                                .getColumnIndex("ITI_DESCRICAO"));

                list.add(bean);

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return list;
    }

    /**
     * Lists the itineraries linked to one departure, keeping only those whose ITI_SENTIDO_LINHA
     * matches the departure's direction. It reads linhaCod, codigo and sentido from dados, so all
     * three must be set by the caller.
     */
    public List<ItinerarioBean> getItinerarios(HorarioBean dados) {
        List<ItinerarioBean> list = new ArrayList<ItinerarioBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            MainDBOpenHelper databaseHelper = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);
            db = databaseHelper.getReadableDatabase();
            db.beginTransaction();
            // The three values from dados are written straight into the SQL text, joined through
            // HORARIO_ITINERARIO. Each HORARIO_ITINERARIO row that matches gives one
            // ItinerarioBean.
            cursor = db
                    .rawQuery(
                            " SELECT "
                                    + " ITI.ITI_COD ,"
                                    + "ITI.ITI_DESCRICAO ,"
                                    + "ITI.ITI_SENTIDO_LINHA ,"
                                    + "ITI.ITI_TIPO "
                                    + "FROM HORARIO_ITINERARIO HRI " +

                                    " JOIN HORARIO HOR ON HOR.HOR_COD =  HRI.HOR_COD " +

                                    "JOIN ITINERARIO ITI ON HRI.ITI_COD =  ITI.ITI_COD "
                                    + "WHERE "
                                    + " HOR.LIN_COD = " + dados.linhaCod
                                    + " AND " + " HRI.HOR_COD = " + dados.codigo
                                    + " AND " + " ITI.ITI_SENTIDO_LINHA = "
                                    + dados.sentido + "", null);
            while (cursor.moveToNext()) {
                ItinerarioBean bean = new ItinerarioBean();
                bean.codigo = cursor.getInt(cursor
                        .getColumnIndex("ITI_COD"));
                bean.sentido = cursor.getInt(cursor
                        .getColumnIndex("ITI_SENTIDO_LINHA"));

                bean.tipo = cursor.getInt(cursor
                        .getColumnIndex("ITI_TIPO"));
                bean.descricao = cursor.getString(cursor
                        .getColumnIndex("ITI_DESCRICAO"));

                list.add(bean);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return list;
    }

    /**
     * Fills pontos on each itinerary already attached to bean, then returns the same bean. It
     * opens one database handle and lends it to getItinerarioPontos for every itinerary, and the
     * handle is closed only after the whole loop.
     */
    public HorarioBean addPontosToItinerario(HorarioBean bean) {
        SQLiteDatabase db = null;
        try {

            MainDBOpenHelper databaseHelper = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);

            db = databaseHelper.getReadableDatabase();
            db.beginTransaction();

            // bean.itinerarios must not be null, because the enhanced for loop dereferences it. An
            // empty list leaves bean unchanged.
            for (ItinerarioBean itinerario : bean.itinerarios) {
                itinerario.pontos = getItinerarioPontos(itinerario.codigo, db);
            }
        } finally {
            if (db != null && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return bean;
    }

    /**
     * Builds the next-departure query for one line, day type and direction, sorted by HOR_HORARIO
     * and capped at one row.
     */
    private StringBuilder getProximoQuery(int linhaCod, int dia, int sentido,
                                          String horaAtual, boolean limitarConsulta) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ").append(" \tITI.ITI_COD, ITI.ITI_DESCRICAO, ")
                .append(" \tHOR.HOR_COD, HOR.HOR_HORARIO, HOR.HOR_TIPO_DIA, ")
                .append(" \tHOR.HOR_SENTIDO_LINHA, HOR.HOR_ONIBUS_ADAPTADO ")
                .append(" FROM ")
                .append(" \tHORARIO HOR, ITINERARIO ITI, HORARIO_ITINERARIO HRI ")
                .append(" WHERE ").append(" \tHOR.HOR_COD =  HRI.HOR_COD ").append(" AND ")
                .append(" \tHRI.ITI_COD = ITI.ITI_COD ").append(" AND ")
                .append(" \tHOR.HOR_TIPO_DIA = ")
                .append(HorarioBean.getDiaToSearch(dia)).append(" AND ")
                .append(" \tLIN_COD = ").append(linhaCod).append(" AND ")
                .append(" \tHOR_SENTIDO_LINHA = ").append(sentido);
        // With limitarConsulta true the time filter is omitted, so the earliest departure of the
        // day type is chosen. getProximo uses this mode for its fallbacks.
        if (!limitarConsulta) {
            // The comparison is textual, so it follows clock order only for zero-padded 24-hour
            // values such as the HH:mm produced by getProximo. For example, '09:05' sorts before
            // '14:30'.
            sql.append(" AND HOR_HORARIO >= '").append(horaAtual).append("'");
        }
        sql.append(" ORDER BY ").append(" \tHOR_HORARIO ").append(" LIMIT 1 ");
        return sql;
    }

    public List<HorarioBean> getHorariosDosDiasLinha19(int tipodia) {
        List<HorarioBean> list = new ArrayList<HorarioBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The line code is fixed at 19 and no direction filter is added, so both directions come
        // back mixed and ordered only by time.
        int linhaCod = 19;

        try {
            MainDBOpenHelper databaseHelper = new MainDBOpenHelper(context,
                    MainDBOpenHelper.DATABASE_NAME, null,
                    MainDBOpenHelper.DATABASE_VERSION);

            db = databaseHelper.getReadableDatabase();
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            sb.append(" SELECT\t").append(" \tITI.ITI_COD, ITI.ITI_DESCRICAO, ")
                    .append(" \tHOR.HOR_COD, HOR.HOR_HORARIO, HOR.HOR_TIPO_DIA, ")
                    .append(" \tHOR.HOR_SENTIDO_LINHA, HOR.HOR_ONIBUS_ADAPTADO ")
                    .append(" FROM\t")
                    .append(" \tHORARIO HOR, ITINERARIO ITI, HORARIO_ITINERARIO HRI ")
                    .append(" WHERE ").append(" \tHOR.HOR_COD =  HRI.HOR_COD\t")
                    .append(" AND ").append(" \tHRI.ITI_COD = ITI.ITI_COD ")
                    .append(" AND ").append(" \tLIN_COD = ").append(linhaCod)
                    .append(" AND ").append(" \tHOR.HOR_TIPO_DIA = ")
                    .append(HorarioBean.getDiaToSearch(tipodia))
                    .append(" AND ");
            // The built text ends in AND, and only tipodia 1, 2 or 7 adds a condition after it, so
            // callers must pass one of those three values.
            if (tipodia == 1) {
                sb.append(" \tITI.ITI_TIPO IN (0," + tipodia + ",3)");
            } else if (tipodia == 2) {
                sb.append(" \tITI.ITI_TIPO IN (0," + tipodia + ",3)");
            } else if (tipodia == 7) {
                sb.append(" \tITI.ITI_TIPO IN (0," + tipodia + ")");
            }

            sb.append(" ORDER BY ").append(" \tHOR_HORARIO ");

            cursor = db.rawQuery(sb.toString(), null);

            while (cursor.moveToNext()) {
                HorarioBean bean = new HorarioBean();
                bean.codigo = cursor.getInt(cursor
                        .getColumnIndex("HOR_COD"));

                bean.horario = cursor.getString(cursor
                        .getColumnIndex("HOR_HORARIO"));

                bean.adaptado = HorarioBean.adptadoToBoolean(cursor
                        .getString(cursor.getColumnIndex("HOR_ONIBUS_ADAPTADO")));
                bean.sentido = cursor.getInt(cursor
                        .getColumnIndex("HOR_SENTIDO_LINHA"));

                bean.setDias(cursor.getInt(cursor
                        .getColumnIndex("HOR_TIPO_DIA")));

                bean.itiCod = cursor.getInt(cursor
                        .getColumnIndex("ITI_COD"));
                bean.descricao = cursor
                        .getString(cursor
                                .getColumnIndex("ITI_DESCRICAO"));

                list.add(bean);

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return list;
    }


    /**
     * Writes the favorite flag back into LINHA for every code kept in the "LINHAS_FAVORITAS" set.
     * updateLinha also adds each code back to the set.
     */
    public void syncLinhasFavoritasDb() {
        try {
            // Integer.valueOf throws on a non-numeric entry. Because the catch sits outside the
            // loop, that exception ends the sync, and the entries after it are skipped.
            for (String lin_cod : StringSet.get(context, "LINHAS_FAVORITAS")) {
                Log.i("F3-URBES", "SYNC LIN_CODIGO " + lin_cod);
                updateLinha(Integer.valueOf(lin_cod), true);
            }

        } catch (Exception e) {
            Log.e("F3-URBES", e.getMessage());
        }
    }

    /**
     * Adds the code to the favorites set as decimal text. Errors are logged, not thrown, so
     * updateLinha continues.
     */
    public void insertLinhaFavoritaDb(int lin_cod) {
        try {

            StringSet.add(context, "LINHAS_FAVORITAS", String.valueOf(lin_cod));

        } catch (Exception e) {
            Log.e("F3-URBES", e.getMessage());
        }
    }

    /**
     * Removes the code's decimal text from the favorites set, logging any error instead of
     * throwing it.
     */
    public void delete(int lin_cod) {
        try {
            StringSet.remove(context, "LINHAS_FAVORITAS", String.valueOf(lin_cod));
        } catch (Exception e) {
            Log.e("F3-URBES", e.getMessage());
        }
    }
}
