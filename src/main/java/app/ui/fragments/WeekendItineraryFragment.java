/*
 * Shows one line's timetable for today in the weekend variant and opens ItinerarioActivity for a
 * tapped time. onCreate takes the line from the arguments, onCreateView builds the list, header
 * and empty adapter, and onResume runs ScheduleLoadTask in mode 1. That task queries day type 1
 * and fills adapter, progressBar and the header labels.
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

import app.model.FavoriteItem;
import app.model.TypeEntry;
import br.com.f3.urbes.activities.ItinerarioActivity;
import adapters.ScheduleAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class WeekendItineraryFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    /**
     * Null if no arguments were supplied; the task reads line.id and clicks send it under "linha".
     */
    public FavoriteItem line;

    public View headerView;
    public ListView listView;
    public ScheduleAdapter adapter;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        View rootView = layoutinflater.inflate(0x7f0b003e, viewgroup, false);

        listView = (ListView) rootView.findViewById(0x7f08013c);
        progressBar = (ProgressBar)rootView.findViewById(0x7f0801ca);

        // The new id differs from the weekday fragment's, even though both use the same layout.
        listView.setId(0x7f080143);

        // The header is attached before setAdapter, which older ListView versions required, and is
        // added as a non-selectable row.
        headerView = layoutinflater.inflate(0x7f0b0046, listView, false);
        listView.addHeaderView(headerView, null, false);

        // Empty until the task's onPostExecute adds the loaded entries.
        adapter = new ScheduleAdapter(requireContext(), 0, new ArrayList<TypeEntry>(), 2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        bundle = getArguments();
        if (bundle != null) {
            line = (FavoriteItem) bundle.getSerializable("linha");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume starts a new query for today's Calendar.DAY_OF_WEEK value, from SUNDAY (1)
        // to SATURDAY (7).
        int current_day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        new ScheduleLoadTask(1, this).execute(new Integer[]{Integer.valueOf(current_day)});
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l1) {
        // Subtracting the header count turns a list position into an adapter index: with one
        // header, position 3 is adapter index 2, and a header tap gives -1 and is ignored.
        i -= listView.getHeaderViewsCount();

        if (i >= 0) {
            TypeEntry bus = (TypeEntry) adapter.getItem(i);
            if (bus != null) {
                Intent intent = new Intent(requireContext(), ItinerarioActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("linha", line);
                bundle.putSerializable("horario", bus);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
