/*
 * Lists RouteInfo rows for the Selection passed under "corredor", loaded by LoadTask in mode 8.
 * Tapping a row opens LiveActivity with that row under "ponto" and the fragment's Selection under
 * "corredor".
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

public class LiveStopFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    public View rootView;
    public ListView listView;
    /**
     * Read once in onCreateView and reused for every click.
     */
    public Selection runner;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        rootView = layoutinflater.inflate(0x7f0b0023, viewgroup, false);

        progressBar = (ProgressBar)rootView.findViewById(0x7f0801ca);

        listView = (ListView)rootView.findViewById(0x7f08013e);
        // Renumbers the list found by the layout id; later lookups must use the new id.
        listView.setId(0x7f080146);

        // Throws NullPointerException if the fragment was created without arguments.
        runner = (Selection)getArguments().getSerializable("corredor");

        // The same Selection is the task's only parameter.
        new LoadTask(8, this).execute(new Selection[]{runner});

        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        RouteInfo routeInfo = (RouteInfo) adapterview.getItemAtPosition(i);
        Intent intent = new Intent(view.getContext(), LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ponto", routeInfo);
        bundle.putSerializable("corredor", runner);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
