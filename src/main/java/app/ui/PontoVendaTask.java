/*
 * Loads sales points from the local database, or filters them by text, off the UI thread depending
 * on mode. Mode 0 reads every PONTO_VENDA row ordered by address into the activity's items; once
 * done, it installs a list adapter and hides the progress bar. Any other mode takes a String array
 * whose first entry is the search text, filters the already loaded items, and shows the matches. A
 * filtering run therefore needs an earlier mode 0 run to have filled the items.
 */
package app.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;

import br.com.f3.urbes.activities.PontoDeVendaActivity;

import br.com.f3.urbes.adapter.PontoDeVendaAdapter;
import br.com.f3.urbes.bean.PontoDeVendaBean;
import br.com.f3.urbes.dao.MainDBOpenHelper;

import util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public final class PontoVendaTask extends AsyncTask {
	
	public final int mode;
	public final PontoDeVendaActivity activity;

    public PontoVendaTask(PontoDeVendaActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
            {
                ArrayList<PontoDeVendaBean> items = new ArrayList<PontoDeVendaBean>();
                SQLiteDatabase db = null;
                Cursor c = null;

                try {

                    MainDBOpenHelper helper = new MainDBOpenHelper(activity, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION);
                    db = helper.getReadableDatabase();
                    db.beginTransaction();//Cria a transação

                    c = db.rawQuery(" SELECT PVE.PVE_CODIGO, PVE.PVE_ENDERECO_TIPO, PVE.PVE_ENDERECO, PVE.PVE_HOR_DOM, PVE.PVE_HOR_DUT, PVE.PVE_HOR_SAB, PVE.PVE_RECARGA, PVE.PVE_REFERENCIA, PVE.PVE_REGIAO FROM PONTO_VENDA PVE  \tORDER BY  PVE.PVE_ENDERECO",null);
                    while (c.moveToNext()) {
                        PontoDeVendaBean item = new PontoDeVendaBean();
                        item.collapsed = true;
                        c.getInt(c.getColumnIndex("PVE_CODIGO"));
                        item.enderecoTipo = c.getString(c.getColumnIndex("PVE_ENDERECO_TIPO"));
                        item.endereco = c.getString(c.getColumnIndex("PVE_ENDERECO"));
                        item.horarioDiasUteis = c.getString(c.getColumnIndex("PVE_HOR_DUT"));
                        item.horarioDomingo = c.getString(c.getColumnIndex("PVE_HOR_DOM"));
                        item.horarioSabado = c.getString(c.getColumnIndex("PVE_HOR_SAB"));
                        item.recarga = c.getString(c.getColumnIndex("PVE_RECARGA"));
                        item.referencia = c.getString(c.getColumnIndex("PVE_REFERENCIA"));
                        item.regiao = c.getString(c.getColumnIndex("PVE_REGIAO"));
                        items.add(item);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null && db.isOpen()) {
                        DatabaseUtil.closeDatabase(db);
                    }
                }
                // Items are assigned after the database is closed, and onPostExecute reads them
                // from the activity rather than from the returned null.
                activity.items = items;
                return null;
            }
            default:
            {
                // Params are cast to String[], so callers must pass strings; with no params the
                // whole list is returned unfiltered.
                String[] query = (String[]) params;
                ArrayAdapter adapter = (ArrayAdapter) activity.listView.getAdapter();
                ArrayList<PontoDeVendaBean> result = new ArrayList<PontoDeVendaBean>();
                // Keeps the points whose reference, address or region contain the searched text
                if (query.length > 0) {
                    for (int i = 0; i < activity.items.size(); i++) {
                        // Reference, address and region are joined and compared upper-cased, so a
                        // search for "centro" matches a point whose region is "Centro"; all three
                        // fields must be non-null for the concat calls.
                        if (((PontoDeVendaBean) activity.items.get(i)).referencia.concat(((PontoDeVendaBean) activity.items.get(i)).endereco)
                                .concat(((PontoDeVendaBean) activity.items.get(i)).regiao).toUpperCase()
                                .contains(String.valueOf(query[0]).toUpperCase())) {
                            result.add((PontoDeVendaBean) activity.items.get(i));
                        }
                    }
                } else {
                    // With an empty query the activity's own list object is returned, not a copy.
                    result = activity.items;
                }
                return result;
            }
        }
    }

    @Override
    public void onPostExecute(Object result)
    {
        switch (mode) {
            case 0:
                activity.listView.setAdapter(new PontoDeVendaAdapter(activity, 0, activity.items));
                activity.progressBar.setVisibility(View.GONE);
                return;
            default:
                // Each filtering run wraps its result in a new adapter rather than updating the
                // current one.
                activity.listView.setAdapter(new PontoDeVendaAdapter(activity, 0, (List) result));
                return;
        }
    }
}
