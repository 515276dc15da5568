/*
 * Shows a list screen whose rows are FavoriteItem values and opens LinhaInfoActivity for a tapped
 * row. onCreateView inflates the layout, keeps the progress bar and title view, and starts
 * LoadTask in mode 7 with this fragment.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.FavoriteItem;
import app.ui.LoadTask;
import app.ui.rows.FavoriteAdapter;
import br.com.f3.urbes.activities.LinhaInfoActivity;

public class LineInfoAltFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    /**
     * Only rootView, progressBar and titleView are assigned in this class; all fields are public,
     * so other classes can read or replace them.
     */
    public View rootView;
    public ListView listView;
    public ProgressBar progressBar;
    public TextView titleView;

    public FavoriteAdapter lineInfoAdapter;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        rootView = layoutinflater.inflate(0x7f0b0023, viewgroup, false);

        progressBar = (ProgressBar)rootView.findViewById(0x7f0801ca);
        titleView = (TextView)rootView.findViewById(0x7f080255);

        // Runs each time onCreateView does, so rebuilding the view starts a fresh load; the empty
        // Void array passes no parameters.
        new LoadTask(7, this).execute(new Void[0]);

        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The cast assumes every row the adapter returns is a FavoriteItem, which is sent on under
        // "linha".
        FavoriteItem favoriteItem = (FavoriteItem) adapterview.getItemAtPosition(i);
        Intent in = new Intent(view.getContext(), LinhaInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("linha", favoriteItem);
        in.putExtras(bundle);
        // Starts the activity from the clicked view's context rather than through the fragment.
        view.getContext().startActivity(in);
    }
}
