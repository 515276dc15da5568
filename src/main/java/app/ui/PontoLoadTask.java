/*
 * Reloads a route list of a PontoActivity for a search query. doInBackground only stores the
 * ListView and the query and returns the list's adapter. onPostExecute then runs the getPontos
 * query for the activity's corridor and replaces the adapter's contents.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dao.RouteDao;
import app.model.RouteInfo;

import app.ui.rows.RouteAdapter;

import br.com.f3.urbes.activities.PontoActivity;

import java.util.List;

// AsyncTask(ListView, String) that reloads a route list of PontoActivity for the given query.
public final class PontoLoadTask extends AsyncTask {

    public final PontoActivity activity;
    public ListView listView;
    public String query;

    public PontoLoadTask(PontoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        this.listView = (ListView) params[0];
        // params must hold a ListView and then an object whose toString is the query; a null
        // second element throws NullPointerException.
        this.query = params[1].toString();
        return (RouteAdapter) this.listView.getAdapter();
    }

    @Override
    public final void onPostExecute(Object obj) {
        ArrayAdapter adapter = (ArrayAdapter) obj;
        Context context = this.listView.getContext();
        RouteDao helper = new RouteDao(context);
        int id = this.listView.getId();
        PontoActivity activity = this.activity;
        // The list with id 2131231046 passes "1" as getPontos's second argument, and any other
        // list passes "0".
        List routes = id == 2131231046
                ? helper.getPontos(activity.corridor.name, "1", this.query)
                : helper.getPontos(activity.corridor.name, "0", this.query);
        adapter.clear();
        for (RouteInfo route : (List<RouteInfo>) routes) {
            adapter.add(route);
        }
        adapter.notifyDataSetChanged();
    }
}
