/*
 * Filters the stored favorites of the current LinhaActivity tab in the background and puts the
 * matches into that tab's list adapter. doInBackground picks the tab's favorites and ListView and
 * keeps the adapter in a field. onPostExecute, on the UI thread, then clears and refills that
 * adapter from the returned list.
 */
package app.ui;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dao.RouteDao;
import app.model.FavoriteItem;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.LinhaActivity;

import app.dao.FavoritesDao;

import java.util.ArrayList;
import java.util.List;

// AsyncTask that filters favorites by query string (in LinhaActivity).
public final class FilterTask extends AsyncTask {

    public final LinhaActivity activity;
    public final RouteDao helper;
    public ArrayList items;
    public ArrayAdapter adapter;
    public ListView listView;

    public FilterTask(LinhaActivity activity) {
        this.activity = activity;
        this.helper = new RouteDao(activity);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String[] args = (String[]) params;
        LinhaActivity host = this.activity;
        int currentTab = host.pager.getCurrentItem();
        // Matching ignores case because both the query and each entry are upper-cased; with no
        // argument the query is empty and every favorite is kept.
        String query = args.length > 0 ? args[0].toUpperCase() : "";
        ArrayList result = null;
        RouteDao helper = this.helper;
        if (currentTab == 1) {
            this.items = new FavoritesDao(helper.context).getFavorites(true);
            this.listView = (ListView) host.findViewById(R.id.listEmpresaB);
        } else {
            this.items = new FavoritesDao(helper.context).getFavorites(false);
            this.listView = (ListView) host.findViewById(R.id.listUrbes);
        }
        // A missing list or adapter leaves result null, and onPostExecute then changes nothing.
        if (this.listView != null && this.listView.getAdapter() != null) {
            this.adapter = (ArrayAdapter) this.listView.getAdapter();
            if (query.isEmpty()) {
                result = this.items;
            } else {
                result = new ArrayList();
                for (FavoriteItem item : (ArrayList<FavoriteItem>) this.items) {
                    // Name and address are joined without a separator, so a query can span both,
                    // e.g. name "CENTRO" and address "RUA A" give "CENTRORUA A", which contains
                    // "ORUA".
                    String entry = item.name.toUpperCase().concat(item.address.toUpperCase());
                    if (entry.contains(query)) {
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object obj) {
        List items = (List) obj;
        if (this.adapter != null && items != null) {
            this.adapter.clear();
            this.adapter.addAll(items);
        }
    }
}
