/*
 * Sets up and tears down the search field of LinhaActivity as its search menu item expands and
 * collapses. Expanding closes the drawer, stores the action view's edit_query field in
 * activity.searchField, focuses it and attaches a FilterTextWatcher. Collapsing hides the soft
 * keyboard through that field's window token. Both callbacks return true, so the item is allowed
 * to expand or collapse.
 */
package app.ui;

import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.LinhaActivity;

import runnables.ActionRunnable;

// MenuItem.OnActionExpandListener for the search item of LinhaActivity.
public final class LinhaSearchExpandListener implements MenuItem.OnActionExpandListener {

    public final LinhaActivity activity;

    public LinhaSearchExpandListener(LinhaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        LinhaActivity activity = this.activity;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        // If no expand has stored a field yet, searchField is null and the keyboard is left alone.
        if (imm != null) {
            View searchField = activity.searchField;
            if (searchField != null) {
                IBinder token = searchField.getWindowToken();
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        LinhaActivity activity = this.activity;
        activity.drawerLayout.closeDrawers();
        int tab = LinhaActivity.DEFAULT_TAB;
        View actionView = item.getActionView();
        if (actionView != null) {
            activity.searchField = (EditText) actionView.findViewById(R.id.edit_query);
            activity.searchField.requestFocus();
            ActionRunnable delayed = new ActionRunnable(16, this);
            // The ActionRunnable runs 100 ms later, after the focus request above has been made.
            activity.searchField.postDelayed(delayed, 100L);
            activity.searchField.setTextColor(activity.getResources().getColor(2131035066));
            activity.searchField.setHintTextColor(activity.getResources().getColor(2131034216));
            activity.searchField.addTextChangedListener(new FilterTextWatcher(this, 1));
        }
        return true;
    }
}
