/*
 * Runs one of three corridor-screen jobs in the background, chosen by mode. Mode 0 does nothing
 * off the UI thread, then reloads all and favourite corridors from FavoritesDao into both list
 * adapters. Mode 1 may update a stop's favourite flag, then lists stops from RouteDao into
 * listView1. Any other mode looks up the stop number typed in the search box and either opens
 * LiveActivity for it or shows a not-found toast. The result travels from doInBackground to
 * onPostExecute as a plain Object, cast the same way in both methods for each mode.
 */
package app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.dao.RouteDao;
import app.dao.FavoritesDao;
import br.com.f3.urbes.dao.MainDBOpenHelper;
import app.model.RouteInfo;
import app.model.Selection;
import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.CorredorActivity;
import br.com.f3.urbes.activities.LiveActivity;

import java.util.Iterator;
import java.util.List;

public final class CorredorLoadTask extends AsyncTask
{
    public final int mode;
    public final CorredorActivity corredorActivity;

    public CorredorLoadTask(CorredorActivity corredorActivity, int mode) {
        super();
        this.mode = mode;
        this.corredorActivity = corredorActivity;
    }

    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
                params = (Void[]) params;
                return null;

            case 1:
                // Exactly two params are read as a stop code and a boolean flag, e.g. {"12",
                // "true"}. Any other count skips the update and only reloads the stops.
                if (params.length == 2) {
                    int codigo = Integer.parseInt(String.valueOf(params[0]));
                    boolean status = Boolean.parseBoolean(String.valueOf(params[1]));

                    RouteDao dao = new RouteDao(corredorActivity);
                    dao.updatePonto(codigo, status);
                }

                // Stops are fetched with the argument "1" whether or not an update ran.
                return new RouteDao(corredorActivity).getPontos("1");

            default:
                // The caller passes the search EditText as the only param. It is stored on the
                // activity so onPostExecute can clear it or hide the keyboard from it.
                EditText editText = ((EditText[]) params)[0];
                CorredorActivity corredor = corredorActivity;
                corredor.searchText = editText;
                String val = corredor.searchText.getText().toString();
                SQLiteDatabase db = null;
                Cursor c = null;
                RouteInfo pdv = null;
                try {
                    String query;
                    // Opens the app database and wraps the query in a transaction that the finally
                    // block marks successful and ends.
                    MainDBOpenHelper databaseHelper = new MainDBOpenHelper(corredor, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION);
                    db = databaseHelper.getReadableDatabase();
                    db.beginTransaction();
                    query = " SELECT PON.PON_COD, PON.PON_NUMERO, PON.PON_DESCRICAO, PON.PON_SENTIDO_BAIRRO, PON.PON_FAVORITO, COP.COR_COD, COR.COR_DESCRICAO, COR.COR_FAVORITO FROM PONTO PON JOIN COR_PON COP ON  PON.PON_COD =  COP.PON_COD JOIN CORREDOR COR ON  COP.COR_COD =  COR.COR_COD WHERE  PON.PON_NUMERO = ?";

                    // The stop number is bound as a query parameter. Only the first row is read,
                    // so a stop joined to several corridors yields just the first corridor the
                    // cursor returns.
                    c = db.rawQuery(query, new String[] {val});
                    if (c.moveToNext()) {
                        String codigo = c.getString(c.getColumnIndex("PON_COD"));
                        String numero = c.getString(c.getColumnIndex("PON_NUMERO"));
                        String descricao = c.getString(c.getColumnIndex("PON_DESCRICAO"));
                        String sentidoBairro = c.getString(c.getColumnIndex("PON_SENTIDO_BAIRRO"));
                        String favorito = c.getString(c.getColumnIndex("PON_FAVORITO"));
                        // pdv takes the stop columns; its selection then holds the corridor from
                        // the same joined row.
                        pdv = new RouteInfo(codigo, numero, descricao, favorito);

                        codigo = c.getString(c.getColumnIndex("COR_COD"));
                        descricao = c.getString(c.getColumnIndex("COR_DESCRICAO"));
                        favorito = c.getString(c.getColumnIndex("COR_FAVORITO"));
                        pdv.selection = new Selection(codigo, descricao, favorito);
                    }
                } finally {
                    // Cleanup runs only once the query has produced a cursor.
                    if (c != null) {
                        c.close();
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();
                    }
                }
                // Stays null when no row matched, which onPostExecute turns into the not-found
                // toast.
                return pdv;
        }

    }

    /**
     * Every mode only runs the base hook.
     */
    public void onPreExecute() {
        switch (mode) {
            case 0:
                super.onPreExecute();
                return;

            case 1:
                super.onPreExecute();
                return;

            default:
                super.onPreExecute();
                return;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: {
                result = (Void) result;
                CorredorActivity corredor = corredorActivity;
                // Two DAO queries run here on the UI thread: a null argument fills allCorredores
                // and TRUE fills favoriteCorredores.
                corredor.allCorredores = new FavoritesDao(corredor).getCorredores(null);

                Boolean status = Boolean.TRUE;
                corredor.favoriteCorredores = new FavoritesDao(corredor).getCorredores(status);
                ListView listView = (ListView) corredor.findViewById(R.id.CorredorListaFavoritos);

                // Each list is refilled only if its view exists in the current layout. The adapter
                // already on the view is cleared and reused, so it must be an ArrayAdapter.
                if (listView != null) {
                    ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
                    adapter.clear();
                    Iterator<Selection> iterator = corredor.favoriteCorredores.iterator();
                    while (iterator.hasNext()) {
                        Selection selection = (Selection) iterator.next();
                        adapter.add(selection);
                    }

                }

                listView = (ListView) corredor.findViewById(R.id.CorredorListaTodos);
                if (listView != null) {
                    ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
                    adapter.clear();
                    Iterator<Selection> iterator = corredor.allCorredores.iterator();

                    while (iterator.hasNext()) {
                        Selection selection = (Selection) iterator.next();
                        adapter.add(selection);
                    }
                }

                return;
            }

            case 1: {
                result = (List) result;
                super.onPostExecute(result);
                // Same refill pattern on listView1 with the RouteInfo list from doInBackground; an
                // ArrayAdapter must already be attached.
                ListView listView = (ListView) corredorActivity.findViewById(R.id.listView1);
                ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
                adapter.clear();
                for (RouteInfo route : (List<RouteInfo>) result) {
                    adapter.add(route);
                }

                return;
            }

            default: {
                result = (RouteInfo) result;
                super.onPostExecute(result);
                // A miss clears the search box so a new number can be typed.
                if (result == null) {
                    Toast.makeText(corredorActivity, corredorActivity.getText(R.string.search_bus_stop_not_found),
                            Toast.LENGTH_LONG).show();
                    corredorActivity.searchText.setText("");
                } else {
                    CorredorActivity corredor = corredorActivity;
                    InputMethodManager imm = corredor.inputMethodManager;
                    if (imm != null) {
                        // Flag 1 is InputMethodManager.HIDE_IMPLICIT_ONLY.
                        imm.hideSoftInputFromWindow(corredor.searchText.getApplicationWindowToken(), 1);
                    }

                    // The stop and its corridor go to LiveActivity as Serializable extras under
                    // "ponto" and "corredor".
                    Intent it = new Intent(corredor, LiveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ponto", (RouteInfo) result);
                    bundle.putSerializable("corredor", ((RouteInfo) result).selection);
                    it.putExtras(bundle);
                    corredor.startActivity(it);
                }
            }

        }

    }

}
