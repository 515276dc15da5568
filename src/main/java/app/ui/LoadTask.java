/*
 * Runs one of eleven jobs, chosen by mode, on the screen object held in target, split across the
 * AsyncTask phases. onPreExecute shows progress views, doInBackground does the database or list
 * work, and onPostExecute, on the UI thread, attaches adapters and hides progress. Several modes
 * pass data from doInBackground to onPostExecute through fields of target rather than the return
 * value, so both phases must see the same target. Modes outside 0 to 9 behave as mode 10 in
 * doInBackground and onPostExecute, but onPreExecute shows the spinner only for 10 itself.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dao.RouteDao;
import app.model.CardGroup;
import app.model.Label;
import app.model.Selection;
import app.ui.fragments.LineInfoAltFragment;
import app.ui.fragments.LineInfoFragment;
import app.ui.fragments.LiveRunnerAltFragment;
import app.ui.fragments.LiveRunnerFragment;
import app.ui.fragments.LiveStopFragment;
import app.ui.fragments.RunnerListAltFragment;
import app.ui.fragments.RunnerListFragment;
import app.ui.rows.FavoriteAdapter;
import app.ui.rows.RouteAdapter;

import br.com.f3.urbes.adapter.ItinerarioAdapter;

import adapters.ScheduleAdapter;

import androidx.fragment.app.FragmentActivity;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.ItinerarioActivity;
import br.com.f3.urbes.activities.LinhaInfoActivity;
import br.com.f3.urbes.activities.LiveActivity;

import app.dao.FavoritesDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

// AsyncTask whose work depends on the mode:
//   0 → builds the schedule adapter for the current day (ItinerarioActivity)
//   1 → reloads the favorites shown by the given ListView
//   2 → loads the schedules of both directions (LinhaInfoActivity)
//   3 → cancels the running LiveActivity task and finishes the activity
//   4 → RunnerListFragment list
//   5 → RunnerListAltFragment list
//   6 → LineInfoFragment list
//   7 → LineInfoAltFragment list
//   8 → LiveStopFragment route list
//   9 → LiveRunnerFragment route list
//  10 → LiveRunnerAltFragment route list
public final class LoadTask extends AsyncTask {

    /**
     * Fixed per instance; every phase switches on it, so a mode's doInBackground and onPostExecute
     * branches always pair.
     */
    public final int mode;
    /**
     * The object the mode works on, cast per mode; mode 1 overwrites it with its ListView
     * parameter.
     */
    public Object target;

    public LoadTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Leaves target null until doInBackground sets it, so this constructor works only with mode
     * 1's ListView parameter.
     */
    public LoadTask() {
        this.mode = 1;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                ItinerarioActivity itinerary = (ItinerarioActivity) target;
                itinerary.itineraryList = (ListView) itinerary.findViewById(R.id.itineraryList);
                // Calendar.get(7) is DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, compared
                // with each entry's statusCode.
                int today = Calendar.getInstance().get(7);
                Iterator i = itinerary.schedule.entries.iterator();
                CardGroup dayCt = null;
                // Finds the first entry whose statusCode equals today and leaves dayCt null if
                // none does; e.g. on a Wednesday (4) with statuses [0, 4, 7] it picks the second
                // entry.
                do {
                    if (i.hasNext()) {
                        CardGroup ct = (CardGroup) i.next();
                        if (ct.statusCode != today) {
                            continue;
                        }
                        dayCt = ct;
                    }
                    break;
                } while (true);
                // Fallback order is the first entry with statusCode 0, then the first entry of
                // all; with an empty entries list, get(0) throws IndexOutOfBoundsException.
                if (dayCt == null) {
                    Iterator it = itinerary.schedule.entries.iterator();
                    do {
                        if (it.hasNext()) {
                            CardGroup ct = (CardGroup) it.next();
                            if (ct.statusCode != 0) {
                                continue;
                            }
                            dayCt = ct;
                        }
                        break;
                    } while (true);
                    if (dayCt == null) {
                        dayCt = (CardGroup) itinerary.schedule.entries.get(0);
                    }
                }
                if (dayCt != null) {
                    List hours = new ArrayList();
                    // Only each label's text reaches the adapter, in the order the cards are
                    // stored.
                    for (Label label : (ArrayList<Label>) dayCt.cards) {
                        hours.add(label.text);
                    }
                    itinerary.scheduleAdapter = new ItinerarioAdapter(itinerary, 2131231335, hours);
                }
                return null;
            }
            case 1: {
                // params[0] must be a ListView. A null list, or one without an adapter, returns
                // null, and onPostExecute then does nothing.
                ListView listView = (ListView) params[0];
                target = listView;
                // Returns the list's adapter cast to FavoriteAdapter, so any other adapter type
                // throws ClassCastException; the reload itself happens in onPostExecute.
                return (listView == null || listView.getAdapter() == null)
                        ? null
                        : (FavoriteAdapter) ((ListView) target).getAdapter();
            }
            case 2: {
                // getProximo is called with the line id, first with 0 for scheduleGoing and then
                // with 1 for scheduleReturn; either may be null, which onPostExecute shows as a
                // disabled row.
                LinhaInfoActivity info = (LinhaInfoActivity) target;
                RouteDao helper = new RouteDao(info);
                info.scheduleGoing = helper.getProximo(info.line.id, 0);
                info.scheduleReturn = helper.getProximo(info.line.id, 1);
                return null;
            }
            case 3: {
                LiveActivity live = (LiveActivity) target;
                // cancel(true) may interrupt the thread running the fetch, and a cancelled
                // AsyncTask does not get onPostExecute, so its result is not delivered. Clearing
                // the field drops the activity's reference to the cancelled task.
                if (live.fetchTask != null) {
                    live.fetchTask.cancel(true);
                    live.fetchTask = null;
                }
                return null;
            }
            case 4: {
                FragmentActivity ctx = ((RunnerListFragment) target).requireActivity();
                // getCorredores receives true here and null in mode 5; the returned list becomes
                // onPostExecute's result.
                return new FavoritesDao(ctx).getCorredores(true);
            }
            case 5: {
                FragmentActivity ctx = ((RunnerListAltFragment) target).requireActivity();
                return new FavoritesDao(ctx).getCorredores(null);
            }
            case 6: {
                LineInfoFragment lineInfo = (LineInfoFragment) target;
                Context context = lineInfo.rootView.getContext();
                Context context2 = lineInfo.rootView.getContext();
                // Favorites with flag true fill this fragment; mode 7 does the same with false.
                ArrayList favs = new FavoritesDao(context).getFavorites(true);
                lineInfo.lineInfoAdapter = new FavoriteAdapter(context2, 0, favs);
                lineInfo.listView = (ListView) lineInfo.rootView.findViewById(R.id.listFavoritos);
                // Renaming the list to listEmpresaB lets mode 1's onPostExecute reload it with the
                // true favorites and lets FilterTask find it on tab 1. Mode 7 renames its list to
                // listUrbes for the false ones.
                lineInfo.listView.setId(R.id.listEmpresaB);
                return null;
            }
            case 7: {
                LineInfoAltFragment lineInfoAlt = (LineInfoAltFragment) target;
                Context context = lineInfoAlt.rootView.getContext();
                Context context2 = lineInfoAlt.rootView.getContext();
                ArrayList favs = new FavoritesDao(context).getFavorites(false);
                lineInfoAlt.lineInfoAdapter = new FavoriteAdapter(context2, 0, favs);
                lineInfoAlt.listView = (ListView) lineInfoAlt.rootView.findViewById(R.id.listFavoritos);
                lineInfoAlt.listView.setId(R.id.listUrbes);
                return null;
            }
            case 8: {
                Selection[] sel = (Selection[]) params;
                Context stopCtx = ((LiveStopFragment) target).rootView.getContext();
                // Reads sel[0].name, so execute must get at least one Selection. The second
                // argument is "1" here and "0" in mode 10, both with "2" as the third.
                return new RouteDao(stopCtx).getPontos(sel[0].name, "1", "2");
            }
            case 9: {
                Context runnerCtx = ((LiveRunnerFragment) target).rootView.getContext();
                // Unlike modes 8 and 10, this ignores params and calls the one-argument getPontos.
                return new RouteDao(runnerCtx).getPontos("1");
            }
            default: {
                Selection[] sel = (Selection[]) params;
                Context altCtx = ((LiveRunnerAltFragment) target).rootView.getContext();
                return new RouteDao(altCtx).getPontos(sel[0].name, "0", "2");
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: {
                ItinerarioActivity itinerary = (ItinerarioActivity) target;
                itinerary.itineraryList.setAdapter(itinerary.scheduleAdapter);
                itinerary.progressBar.setVisibility(8);
                break;
            }
            case 1: {
                ArrayAdapter adapter = (ArrayAdapter) result;
                // Nothing happens when doInBackground returned null, that is, when the list had no
                // adapter.
                if (adapter != null && target != null) {
                    Context context = ((ListView) target).getContext();
                    // The list id picks the favorites: listEmpresaB, set by mode 6, reloads
                    // getFavorites(true), and any other id reloads getFavorites(false).
                    ArrayList favs = ((ListView) target).getId() == R.id.listEmpresaB
                            ? new FavoritesDao(context).getFavorites(true)
                            : new FavoritesDao(context).getFavorites(false);
                    adapter.clear();
                    adapter.addAll(favs);
                    break;
                } else {
                    break;
                }
            }
            case 2: {
                LinhaInfoActivity info = (LinhaInfoActivity) target;
                // A null schedule removes the click listener, makes the icon invisible (keeping
                // its space), removes the name and frequency views from layout and shows a fixed
                // text. Otherwise the activity becomes the click listener, and the selected flag
                // chooses between two icon backgrounds.
                if (info.scheduleGoing == null) {
                    info.layoutGoing.setOnClickListener(null);
                    info.layoutGoing.setBackgroundResource(2131165348);
                    info.lineIconStart.setVisibility(4);
                    info.lineName.setVisibility(8);
                    info.lineFrequency.setVisibility(8);
                    info.lineStartTime.setText(info.getText(2131755091));
                } else {
                    info.layoutGoing.setOnClickListener(info);
                    info.layoutGoing.setBackgroundResource(2131165349);
                    info.lineIconStart.setBackgroundResource(info.scheduleGoing.selected ? 2131623940 : 2131623939);
                    info.lineStartTime.setText(info.scheduleGoing.label);
                    info.lineName.setText(info.scheduleGoing.description);
                    info.findViewById(2131230960);
                    info.colorDays(info.scheduleGoing);
                }
                // The return row follows the same rules with the end-side views.
                if (info.scheduleReturn == null) {
                    info.layoutReturn.setOnClickListener(null);
                    info.layoutReturn.setBackgroundResource(2131165348);
                    info.lineIconEnd.setVisibility(4);
                    info.lineCode.setVisibility(8);
                    info.lineDuration.setVisibility(8);
                    info.lineEndTime.setText(info.getText(2131755091));
                } else {
                    info.layoutReturn.setOnClickListener(info);
                    info.layoutReturn.setBackgroundResource(2131165349);
                    info.lineIconEnd.setBackgroundResource(info.scheduleReturn.selected ? 2131623940 : 2131623939);
                    info.lineEndTime.setText(info.scheduleReturn.label);
                    info.lineCode.setText(info.scheduleReturn.description);
                    info.findViewById(2131230961);
                    info.colorDays(info.scheduleReturn);
                }
                // The progress bar is hidden whether or not either schedule loaded.
                info.progressBar.setVisibility(8);
                break;
            }
            case 3:
                // Finishing here, on the UI thread, happens only after doInBackground has
                // cancelled the fetch.
                super.onPostExecute((Void) result);
                ((LiveActivity) target).finish();
                break;
            case 4: {
                // Modes 4 and 5 differ only in fragment type and the getCorredores argument; both
                // show the list through a ScheduleAdapter and hide the spinner.
                List runners = (List) result;
                RunnerListFragment fragment = (RunnerListFragment) target;
                fragment.listView.setAdapter(new ScheduleAdapter(fragment.requireActivity(), 0, runners, 1));
                fragment.progressBar.setVisibility(8);
                break;
            }
            case 5: {
                List runners = (List) result;
                RunnerListAltFragment fragment = (RunnerListAltFragment) target;
                fragment.listView.setAdapter(new ScheduleAdapter(fragment.requireActivity(), 0, runners, 1));
                fragment.progressBar.setVisibility(8);
                break;
            }
            case 6: {
                LineInfoFragment fragment = (LineInfoFragment) target;
                // Uses the adapter and list stored on the fragment by doInBackground, not the
                // result, which is null for this mode.
                fragment.listView.setAdapter(fragment.lineInfoAdapter);
                fragment.listView.setOnItemClickListener(fragment);
                fragment.progressBar.setVisibility(8);
                fragment.titleView.setVisibility(8);
                break;
            }
            case 7: {
                LineInfoAltFragment fragment = (LineInfoAltFragment) target;
                fragment.listView.setAdapter(fragment.lineInfoAdapter);
                fragment.listView.setOnItemClickListener(fragment);
                fragment.progressBar.setVisibility(8);
                fragment.titleView.setVisibility(8);
                break;
            }
            case 8: {
                List routes = (List) result;
                super.onPostExecute(routes);
                LiveStopFragment fragment = (LiveStopFragment) target;
                // Modes 8 to 10 share this pattern: the route list from doInBackground becomes a
                // RouteAdapter, and the fragment handles item clicks.
                RouteAdapter adapter = new RouteAdapter(fragment.rootView.getContext(), 0, routes);
                fragment.listView.setAdapter(adapter);
                fragment.listView.setOnItemClickListener(fragment);
                fragment.progressBar.setVisibility(8);
                break;
            }
            case 9: {
                List routes = (List) result;
                super.onPostExecute(routes);
                LiveRunnerFragment fragment = (LiveRunnerFragment) target;
                RouteAdapter adapter = new RouteAdapter(fragment.rootView.getContext(), 0, routes);
                fragment.listView.setAdapter(adapter);
                fragment.listView.setOnItemClickListener(fragment);
                fragment.progressBar.setVisibility(8);
                break;
            }
            default: {
                List routes = (List) result;
                super.onPostExecute(routes);
                LiveRunnerAltFragment fragment = (LiveRunnerAltFragment) target;
                RouteAdapter adapter = new RouteAdapter(fragment.rootView.getContext(), 0, routes);
                fragment.listView.setAdapter(adapter);
                fragment.listView.setOnItemClickListener(fragment);
                fragment.progressBar.setVisibility(8);
                break;
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Only modes 6 to 10 touch views here; every other mode only calls super.
        switch (mode) {
            case 6: {
                super.onPreExecute();
                LineInfoFragment fragment = (LineInfoFragment) target;
                // Modes 6 and 7 show the title view along with the spinner and hide both again in
                // onPostExecute.
                fragment.titleView.setVisibility(0);
                fragment.progressBar.setVisibility(0);
                return;
            }
            case 7: {
                super.onPreExecute();
                LineInfoAltFragment fragment = (LineInfoAltFragment) target;
                fragment.titleView.setVisibility(0);
                fragment.progressBar.setVisibility(0);
                return;
            }
            case 8:
                super.onPreExecute();
                ((LiveStopFragment) target).progressBar.setVisibility(0);
                return;
            case 9:
                super.onPreExecute();
                ((LiveRunnerFragment) target).progressBar.setVisibility(0);
                return;
            case 10:
                super.onPreExecute();
                ((LiveRunnerAltFragment) target).progressBar.setVisibility(0);
                return;
            default:
                super.onPreExecute();
                return;
        }
    }
}
