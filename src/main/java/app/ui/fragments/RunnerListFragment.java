/*
 * Same as RunnerListAltFragment but loads with LoadTask mode 4 and gives the list a different id;
 * a tapped Selection opens PontoActivity under "corredor".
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

import app.model.Selection;
import app.ui.LoadTask;
import br.com.f3.urbes.activities.PontoActivity;

public class RunnerListFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    public View rootView;

    public ListView listView;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        rootView = layoutinflater.inflate(0x7f0b0023, viewgroup, false);

        progressBar = (ProgressBar) rootView.findViewById(0x7f0801ca);

        listView = (ListView) rootView.findViewById(0x7f08013e);
        // After this the list answers only to the new id, not the one in the inflated layout.
        listView.setId(0x7f080140);
        // Taps are routed to this fragment from creation onward.
        listView.setOnItemClickListener(this);

        // Starts a new load each time the view is created, with no parameters.
        new LoadTask(4, this).execute(new Void[0]);

        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Selection runner = (Selection) adapterview.getItemAtPosition(i);
        Intent intent = new Intent(view.getContext(), PontoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("corredor", runner);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
