/*
 * Reruns a background list filter after every edit, with mode choosing the screen. Mode 0 starts
 * CorredorFilterTask for the corridor search, mode 1 a FilterTask for the line search, and any
 * other value a PontoVendaTask in mode 1. The listener passed in must match the mode, because it
 * is cast to SearchExpandListener, LinhaSearchExpandListener or SearchMenuListener to reach the
 * target activity. Only afterTextChanged does any work.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;

import app.menu.SearchMenuListener;
import br.com.f3.urbes.activities.PontoDeVendaActivity;

public final class FilterTextWatcher implements TextWatcher
{
    public final MenuItem.OnActionExpandListener listener;
    public final int mode;

    public FilterTextWatcher(MenuItem.OnActionExpandListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    public final void afterTextChanged(Editable editable) {
        int i;

        switch (mode) {
            case 0:
                // An empty box sends no argument, which CorredorFilterTask treats as showing the
                // whole list; otherwise the whole current text is the only argument.
                if (editable.length() == 0) {
                    new CorredorFilterTask(((SearchExpandListener) listener).activity).execute(new String[0]);
                    return;
                } else {
                    // Copies the Editable into a plain String, so the task works on a snapshot and
                    // not on the live, still-changing text.
                    char[] chars = new char[editable.length()];
                    editable.getChars(0, editable.length(), chars, 0);
                    new CorredorFilterTask(((SearchExpandListener) listener).activity)
                            .execute(new String[] {String.valueOf(chars)});
                    return;
                }

            case 1:
                // Mode 1 always passes the text, even when it is empty.
                new FilterTask(((LinhaSearchExpandListener) listener).activity)
                        .execute(new String[] {editable.toString()});
                return;

            default:
                i = editable.length();
                SearchMenuListener menuListener = (SearchMenuListener) listener;
                if (i == 0) {
                    // Same empty/non-empty split as mode 0, with the menu listener's target cast
                    // to the sales-point activity.
                    new PontoVendaTask((PontoDeVendaActivity) menuListener.target, 1).execute(new String[0]);
                    return;
                } else {
                    char[] chars = new char[editable.length()];
                    editable.getChars(0, editable.length(), chars, 0);
                    new PontoVendaTask((PontoDeVendaActivity) menuListener.target, 1)
                            .execute(new String[] {String.valueOf(chars)});
                    return;
                }

        }
    }

    /**
     * Does nothing in every mode; filtering waits until the edit is finished.
     */
    @Override public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        switch (mode) {
            case 0:
                return;

            case 1:
                return;

            default:
                return;
        }
    }

    @Override public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (mode) {
            case 0:
                return;

            case 1:
                return;

            default:
                return;
        }
    }
}
