/*
 * Lists RouteInfo rows for one Selection received in the arguments under "corredor", loaded by
 * LoadTask in mode 10. A tapped row opens LiveActivity carrying that row and the same Selection.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.model.RouteInfo;
import app.model.Selection;
import app.ui.LoadTask;
import br.com.f3.urbes.activities.LiveActivity;

public class LiveRunnerAltFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    public View rootView;
    public ListView listView;
    /**
     * Kept from the arguments so onItemClick can pass the same Selection that the load used.
     */
    public Selection runner;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        rootView = layoutinflater.inflate(0x7f0b0023, viewgroup, false);

        progressBar = (ProgressBar)rootView.findViewById(0x7f0801ca);

        listView = (ListView)rootView.findViewById(0x7f08013e);
        // Renumbers the list after lookup, so a later rootView.findViewById with the layout's own
        // id no longer finds it.
        listView.setId(0x7f080147);

        // getArguments must be non-null here, or this line throws NullPointerException.
        runner = (Selection)getArguments().getSerializable("corredor");

        // The Selection is the task's single parameter.
        new LoadTask(10, this).execute(new Selection[]{runner});

        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        RouteInfo routeInfo = (RouteInfo) adapterview.getItemAtPosition(i);
        Intent intent = new Intent(view.getContext(), LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ponto", routeInfo);
        // Every row sends the one fragment-wide Selection, not a value taken from the row.
        bundle.putSerializable("corredor", runner);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
