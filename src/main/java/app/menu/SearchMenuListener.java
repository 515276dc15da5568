/*
 * On expand, finds the search field in the item's action view and focuses it. It then posts
 * ActionRunnable mode 16 to show the keyboard after 100 ms and attaches a FilterTextWatcher in
 * mode 2. Collapse hides the keyboard using the manager and field saved on expand.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.ui.FilterTextWatcher;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.PontoDeVendaActivity;

import runnables.ActionRunnable;

/**
 * Expand listener of the sales-point search: the field takes focus with the keyboard, and typing
 * filters the list.
 */
public final class SearchMenuListener implements MenuItem.OnActionExpandListener {

	public final PontoDeVendaActivity target;

	public SearchMenuListener(PontoDeVendaActivity target) {
		this.target = target;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		PontoDeVendaActivity.searchItem = item;
		target.inputMethodManager = (InputMethodManager) target.getSystemService(Context.INPUT_METHOD_SERVICE);
		target.searchField = (EditText) item.getActionView().findViewById(R.id.edit_query);
		target.searchField.requestFocus();
		// ActionRunnable mode 16 reads target.searchField when it runs, so the field is assigned
		// before this post.
		target.searchField.postDelayed(new ActionRunnable(16, this), 100L);
		target.searchField.addTextChangedListener(new FilterTextWatcher(this, 2));
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		target.inputMethodManager.hideSoftInputFromWindow(target.searchField.getWindowToken(), 0);
		return true;
	}
}
