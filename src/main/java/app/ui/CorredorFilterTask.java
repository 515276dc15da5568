/*
 * Filters the corridor lists off the UI thread and rebinds the list on it. doInBackground picks
 * the source list and ListView for the selected action-bar tab and keeps the entries whose code
 * contains the search text. onPostExecute then sets a fresh ScheduleAdapter on that view. listView
 * is written in doInBackground and read in onPostExecute, so one instance serves one run.
 */
package app.ui;

import android.os.AsyncTask;
import android.widget.ListView;

import adapters.ScheduleAdapter;
import app.model.Selection;
import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.CorredorActivity;

import java.util.ArrayList;
import java.util.List;

public final class CorredorFilterTask extends AsyncTask
{
    public final CorredorActivity activity;
    public ListView listView;

    public CorredorFilterTask(CorredorActivity activity) {
        super();
        this.activity = activity;
    }

    public final Object doInBackground(Object[] params) {
        params = (String[]) params;

        ArrayList<Selection> inicial = null;

        CorredorActivity activity = this.activity;
        // Tab 0 uses allCorredores with the all-list view and tab 1 uses favoriteCorredores with
        // the favourites view; for any other tab listView stays null and null is returned.
        int selectedTab = activity.getSupportActionBar().getSelectedNavigationIndex();

        if (selectedTab == 0) {
            inicial = (ArrayList<Selection>) activity.allCorredores;
            listView = (ListView) activity.findViewById(R.id.CorredorListaTodos);

        } else if (selectedTab == 1) {
            inicial = (ArrayList<Selection>) activity.favoriteCorredores;
            listView = (ListView) activity.findViewById(R.id.CorredorListaFavoritos);
        }
        ArrayList<Selection> filtro = null;

        if (listView != null) {

            filtro = new ArrayList<Selection>();

            // Matching is a case-insensitive substring test on code: the filter "a1" becomes "A1"
            // and keeps the code "XA10". An empty params array, sent when the search box is
            // emptied, returns the source list itself, unfiltered.
            if (params.length > 0) {

                for (int i = 0; i < inicial.size(); ++i) {
                    String local = inicial.get(i).code.toUpperCase();
                    CharSequence filter = String.valueOf(params[0]).toUpperCase();
                    if (local.contains(filter)) {
                        filtro.add(inicial.get(i));
                    }
                }

            } else {
                filtro = inicial;
            }
        }

        return filtro;
    }

    @Override
    public final void onPostExecute(Object o) {

        List<Selection> filtro = (List<Selection>) o;

        // A null result means no list belongs to the current tab, so the view is left as it is.
        if (filtro != null) {
            ScheduleAdapter adapter = new ScheduleAdapter(this.activity, 0,
                    filtro, 1);

            listView.setAdapter(adapter);
        }

    }

}
