/*
 * Lists RouteInfo rows loaded by LoadTask in mode 9 with no parameters, and opens LiveActivity for
 * a tapped row. Unlike the stop and alt variants it needs no arguments, because each row carries
 * its own Selection.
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
import app.ui.LoadTask;
import br.com.f3.urbes.activities.LiveActivity;

public class LiveRunnerFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    public View rootView;
    public ListView listView;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        rootView = layoutinflater.inflate(0x7f0b0023, viewgroup, false);

        progressBar = (ProgressBar)rootView.findViewById(0x7f0801ca);

        listView = (ListView)rootView.findViewById(0x7f08013e);
        // After renumbering, the layout's original id on rootView no longer finds this list.
        listView.setId(0x7f080146);

        // The empty Void array passes no input, so what loads depends only on the mode and this
        // fragment.
        new LoadTask(9, this).execute(new Void[0]);

        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        RouteInfo routeInfo = (RouteInfo) adapterview.getItemAtPosition(i);
        Intent intent = new Intent(view.getContext(), LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ponto", routeInfo);
        // Takes the Selection from the tapped RouteInfo itself, so rows from different selections
        // each send their own.
        bundle.putSerializable("corredor", routeInfo.selection);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
