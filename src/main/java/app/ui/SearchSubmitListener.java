/*
 * Handles editor actions for the numeric stop search. On search, unspecified, done or go actions
 * (ids 3, 0, 6, 2) it starts CorredorLoadTask in lookup mode with the activity's search field and
 * returns true to consume the action. Other actions return false and get default handling.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class SearchSubmitListener implements TextView.OnEditorActionListener
{
    public final SearchExpandListener owner;

    public SearchSubmitListener(SearchExpandListener owner) {
        this.owner = owner;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        int i = 0;

        if ((actionId == 3) || (actionId == 0) || (actionId == 6) || (actionId == 2)) {
            SearchExpandListener listener = owner;

            new CorredorLoadTask(listener.activity, 2).execute(new EditText[] {listener.activity.searchText});
            i = 1;
        }

        return i != 0;
    }
}
