/*
 * Prepares the corridor screen's search box when a search action view expands and resets it on
 * collapse. The EditText, the menu item and the keyboard service are stored on the activity for
 * the other search classes. Mode 0 sets up a free-text box that live-filters the corridor lists
 * through FilterTextWatcher. Any other mode sets up a five-digit numeric box whose submit runs a
 * stop lookup through SearchSubmitListener. Each mode first clears and collapses a sibling menu
 * item: index 1 for mode 0, index 0 otherwise.
 */
package app.ui;

import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import runnables.ActionRunnable;
import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.CorredorActivity;

public final class SearchExpandListener implements MenuItem.OnActionExpandListener
{
    public final InputMethodManager inputMethodManager;
    public final Menu menu;
    public final CorredorActivity activity;
    public final int mode;

    /**
     * Both branches do the same work; "input_method" is Context.INPUT_METHOD_SERVICE, fetched once
     * here.
     */
    public SearchExpandListener(CorredorActivity activity, Menu menu, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.activity = activity;
                this.menu = menu;
                this.inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
                return;

            default:
                this.activity = activity;
                this.menu = menu;
                this.inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
                return;
        }
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        InputMethodManager imm = this.inputMethodManager;
        CorredorActivity activity = this.activity;
        Menu menu = this.menu;

        switch (mode) {
            case 0:
                // The view at menu index 1 is emptied and collapsed first. searchText is then
                // pointed at the expanding item's own field.
                activity.searchText = (EditText) menu.getItem(1).getActionView().findViewById(R.id.pesquisaTexto);
                if (activity.searchText != null) {
                    activity.searchText.setText("");
                    menu.getItem(1).collapseActionView();
                }

                activity.inputMethodManager = imm;
                activity.searchMenuItem = item;
                activity.searchText = (EditText) item.getActionView().findViewById(R.id.pesquisaTexto);
                activity.searchText.requestFocus();
                // The ActionRunnable is posted to run 100 ms after focus is requested, not at
                // once.
                activity.searchText.postDelayed(new ActionRunnable(16, this), 100);
                activity.searchText.setTextColor(activity.getResources().getColor(R.color.branco));
                activity.searchText.setHintTextColor(activity.getResources().getColor(R.color.cinza));
                // Live filtering starts here, with the watcher in corridor mode 0.
                activity.searchText.addTextChangedListener(new FilterTextWatcher(this, 0));
                return true;

            default:
                activity.searchText = (EditText) menu.getItem(0).getActionView().findViewById(R.id.pesquisaTexto);
                if (activity.searchText != null) {
                    activity.searchText.setText("");
                    menu.getItem(0).collapseActionView();
                }

                activity.inputMethodManager = imm;
                activity.searchMenuItem = item;
                activity.searchText = (EditText) item.getActionView().findViewById(R.id.pesquisaTexto);
                InputFilter[] FilterArray = new InputFilter[1];
                // Limits input to 5 characters. Input type 2 is TYPE_CLASS_NUMBER and IME option 3
                // is IME_ACTION_SEARCH, so the keyboard offers digits and a search key.
                FilterArray[0] = new InputFilter.LengthFilter(5);
                activity.searchText.setFilters(FilterArray);
                activity.searchText.setInputType(2);
                activity.searchText.setImeOptions(3);
                activity.searchText.requestFocus();
                // In this mode the stop lookup runs when the field is submitted, not on each
                // keystroke.
                activity.searchText.setOnEditorActionListener(new SearchSubmitListener(this));
                activity.searchText.postDelayed(new ActionRunnable(17, this), 100);
                activity.searchText.setTextColor(activity.getResources().getColor(R.color.branco));
                activity.searchText.setHintTextColor(activity.getResources().getColor(R.color.cinza));
                return true;
        }

    }

    /**
     * Hides the keyboard if the service was stored, then empties the box. In mode 0 the emptied
     * text fires the watcher, which restores the unfiltered list. Returning true lets the collapse
     * go ahead.
     */
    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        CorredorActivity activity = this.activity;
        InputMethodManager imm = activity.inputMethodManager;
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.searchText.getApplicationWindowToken(), 1);
        }

        activity.searchText.setText("");
        return true;
    }
}
