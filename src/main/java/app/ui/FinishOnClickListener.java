/*
 * Finishes the LinhaActivity it was built with when a dialog button it is attached to is clicked;
 * neither the dialog nor the button index is used.
 */
package app.ui;

import android.content.DialogInterface;

import br.com.f3.urbes.activities.LinhaActivity;

// DialogInterface.OnClickListener that finishes the LinhaActivity.
public final class FinishOnClickListener implements DialogInterface.OnClickListener {

    public final LinhaActivity activity;

    public FinishOnClickListener(LinhaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int tab = LinhaActivity.DEFAULT_TAB;
        this.activity.finish();
    }
}
