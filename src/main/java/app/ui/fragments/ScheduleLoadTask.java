/*
 * Loads one line's timetable for the current day off the main thread and shows it in one of the
 * two itinerary fragments. onPreExecute shows the progress bar, doInBackground queries RouteDao
 * and rotates the list so the entry matching getProximo comes first, and onPostExecute fills the
 * adapter, hides the bar and highlights one day label in the header. mode 0 targets
 * WeekdayItineraryFragment with day type 0; any other value targets WeekendItineraryFragment with
 * day type 1.
 */
package app.ui.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import app.dao.RouteDao;
import androidx.fragment.app.Fragment;

import app.model.TypeEntry;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleLoadTask extends AsyncTask {

    /**
     * Fixed at construction; each callback casts fragment by mode, so a mismatch throws
     * ClassCastException.
     */
    public final int mode;
    public final Fragment fragment;

    public ScheduleLoadTask(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible there, which is why it is a field and not a local.
     */
    public int dayOfWeek;

    @Override
    public final Object doInBackground(Object[] daysOfWeek) {
        switch (mode) {
            case 0:
                // Needs at least one Integer. Both itinerary fragments pass Calendar.DAY_OF_WEEK.
                dayOfWeek = (Integer) daysOfWeek[0];

                WeekdayItineraryFragment weekdayFragment = (WeekdayItineraryFragment) fragment;
                // requireContext throws IllegalStateException if the fragment has detached before
                // the background step runs.
                RouteDao dbHelper = new RouteDao(weekdayFragment.requireContext());
                // Requires line from the "linha" argument, since line.id is read here.
                ArrayList<TypeEntry> schedule = dbHelper.getHorariosDoDia(weekdayFragment.line.id, 0, dayOfWeek);

                // reorder
                int nearestIndex = TypeEntry.indexOfLabel(schedule,
                        dbHelper.getProximo(weekdayFragment.line.id, 0));
                // Rotates so the matched entry leads: with [A, B, C, D] and a match at 2, start
                // copies [C, D], removeAll leaves [A, B], and addAll gives [C, D, A, B]. At -1 the
                // database order is kept.
                if (nearestIndex != -1) {
                    // Copied because a subList is a view backed by schedule and would be disturbed
                    // by the removeAll that follows.
                    List<TypeEntry> start = new ArrayList<>(schedule.subList(nearestIndex, schedule.size()));
                    schedule.removeAll(start);
                    start.addAll(schedule);
                    // The cast holds because start was created as an ArrayList.
                    schedule = (ArrayList<TypeEntry>) start;
                }
                return schedule;

            // Any mode other than 0 lands here and repeats the weekday steps against the weekend
            // fragment with day type 1.
            default:
                dayOfWeek = (Integer) daysOfWeek[0];

                WeekendItineraryFragment weekendFragment = (WeekendItineraryFragment) fragment;
                dbHelper = new RouteDao(weekendFragment.requireContext());
                schedule = dbHelper.getHorariosDoDia(weekendFragment.line.id, 1, dayOfWeek);

                // reorder
                nearestIndex = TypeEntry.indexOfLabel(schedule,
                        dbHelper.getProximo(weekendFragment.line.id, 1));
                if (nearestIndex != -1) {
                    List<TypeEntry> start = new ArrayList<>(schedule.subList(nearestIndex, schedule.size()));
                    schedule.removeAll(start);
                    start.addAll(schedule);
                    schedule = (ArrayList<TypeEntry>) start;
                }
                return schedule;
        }
    }

    @Override
    public final void onPostExecute(Object schedule) {
        switch (mode) {
            case 0:
                List<TypeEntry> schedules = (List<TypeEntry>) schedule;
                WeekdayItineraryFragment frag = (WeekdayItineraryFragment) fragment;
                // Clearing first makes each reload on resume replace the rows instead of
                // appending; a null result leaves the list empty.
                frag.adapter.clear();
                if (schedule != null) {
                    frag.adapter.addAll(schedules);
                }
                frag.adapter.notifyDataSetChanged();
                frag.progressBar.setVisibility(View.GONE);

                // set current day marker
                View headerView = frag.headerView;
                // headerView is null until the fragment's onCreateView has run.
                if (headerView != null) {
                    TextView saturday, sunday, weekday, holiday;

                    // The Calendar.DAY_OF_WEEK value the fragment passed, kept from
                    // doInBackground.
                    int current_item_day = dayOfWeek;

                    saturday = (TextView) headerView.findViewById(0x7f08025d);
                    sunday = (TextView)headerView.findViewById(0x7f08027b);
                    weekday = (TextView)headerView.findViewById(0x7f080279);
                    holiday = (TextView)headerView.findViewById(0x7f08025f);

                    // Colors change only when all four labels exist. All are set to white, then
                    // the first code set containing the day, checked in saturday, sunday, weekday,
                    // holiday order, gets the highlight, so at most one label is marked and none
                    // if no set matches.
                    if (saturday != null && sunday != null && weekday != null && holiday != null) {
                        // highlight and default colors
                        int current_day_color = frag.getResources().getColor(0x7f0503ba);
                        int default_color = frag.getResources().getColor(android.R.color.white);

                        // set to default
                        saturday.setTextColor(default_color);
                        sunday.setTextColor(default_color);
                        weekday.setTextColor(default_color);
                        holiday.setTextColor(default_color);

                        // update color based on day category

                        if (TypeEntry.containsCode(TypeEntry.ZERO_TYPE_CODES, current_item_day))
                            saturday.setTextColor(current_day_color);
                        else if (TypeEntry.containsCode(TypeEntry.ONE_TYPE_CODES, current_item_day))
                            sunday.setTextColor(current_day_color);
                        else if (TypeEntry.containsCode(TypeEntry.TWO_TYPE_CODES, current_item_day))
                            weekday.setTextColor(current_day_color);
                        else if (TypeEntry.containsCode(TypeEntry.FOUR_TYPE_CODES, current_item_day))
                            holiday.setTextColor(current_day_color);
                    }
                }
                break;

            default:
                List<TypeEntry> saturdaySchedule = (List<TypeEntry>) schedule;
                // Same clearing, filling and highlighting as mode 0, applied to the weekend
                // fragment's adapter and header.
                WeekendItineraryFragment fraga = (WeekendItineraryFragment) fragment;
                fraga.adapter.clear();
                if (schedule != null) {
                    fraga.adapter.addAll(saturdaySchedule);
                }
                fraga.adapter.notifyDataSetChanged();
                fraga.progressBar.setVisibility(View.GONE);

                // set current day marker
                View headerViewa = fraga.headerView;
                if (headerViewa != null) {
                    TextView saturday, sunday, weekday, holiday;

                    int current_item_day = dayOfWeek;

                    saturday = (TextView) headerViewa.findViewById(0x7f08025d);
                    sunday = (TextView)headerViewa.findViewById(0x7f08027b);
                    weekday = (TextView)headerViewa.findViewById(0x7f080279);
                    holiday = (TextView)headerViewa.findViewById(0x7f08025f);

                    // As in mode 0, at most one label gets the highlight, chosen by the first
                    // matching code set.
                    if (saturday != null && sunday != null && weekday != null && holiday != null) {
                        // highlight and default colors
                        int current_day_color = fraga.getResources().getColor(0x7f0503ba);
                        int default_color = fraga.getResources().getColor(android.R.color.white);

                        // set to default
                        saturday.setTextColor(default_color);
                        sunday.setTextColor(default_color);
                        weekday.setTextColor(default_color);
                        holiday.setTextColor(default_color);

                        // update color based on day category

                        if (TypeEntry.containsCode(TypeEntry.ZERO_TYPE_CODES, current_item_day))
                            saturday.setTextColor(current_day_color);
                        else if (TypeEntry.containsCode(TypeEntry.ONE_TYPE_CODES, current_item_day))
                            sunday.setTextColor(current_day_color);
                        else if (TypeEntry.containsCode(TypeEntry.TWO_TYPE_CODES, current_item_day))
                            weekday.setTextColor(current_day_color);
                        else if (TypeEntry.containsCode(TypeEntry.FOUR_TYPE_CODES, current_item_day))
                            holiday.setTextColor(current_day_color);
                    }
                }
                break;
        }
    }

    @Override
    public final void onPreExecute() {
        // Runs on the main thread before doInBackground, so the bar shows for the whole query.
        switch (mode) {
            case 0:
                super.onPreExecute();
                WeekdayItineraryFragment fragment2 = (WeekdayItineraryFragment) fragment;
                fragment2.progressBar.setVisibility(View.VISIBLE);
                break;

            default:
                super.onPreExecute();
                WeekendItineraryFragment fragment3 = (WeekendItineraryFragment) fragment;
                fragment3.progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }
}
