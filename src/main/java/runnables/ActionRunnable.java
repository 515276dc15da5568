/*
 * One Runnable whose mode, fixed at construction, picks both the job and how target is cast. A
 * target of another class fails the cast. Any mode not listed falls to the default branch, which
 * casts target to VersionUpdateTask and blocks whatever thread runs it for two minutes.
 */
package runnables;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.menu.SearchMenuListener;
import app.ui.DelayedRunnable;
import app.ui.DialogClickListener;
import app.ui.LinhaSearchExpandListener;
import app.ui.SearchExpandListener;
import app.update.VersionUpdateTask;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.LinhaActivity;
import br.com.f3.urbes.activities.SaldoCartaoActivity;

/**
 * Small jobs posted by the screens:
 *  15 closes LinhaActivity's drawer;
 *  16, 17 show the keyboard for the search field just focused (lines, corridors, sales points);
 *  18 shows the live screen's loading state;
 *  20 opens SaldoCartaoActivity's add-card dialog;
 *  21 is the update watchdog: after two minutes a task still updating is reported as slow and
 *     finished.
 */
public final class ActionRunnable implements Runnable {

	public final int mode;
	public final Object target;

	public ActionRunnable(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void run() {
		switch (mode) {
			case 15:
				((LinhaActivity) target).drawerLayout.closeDrawers();
				return;
			case 16:
			case 17: {
				View field;
				// The class of the posting listener decides where the field lives. It is either
				// the lines screen, the sales-point menu, or otherwise SearchExpandListener's
				// searchText.
				if (target instanceof LinhaSearchExpandListener) {
					field = ((LinhaSearchExpandListener) target).activity.searchField;
				} else if (target instanceof SearchMenuListener) {
					field = ((SearchMenuListener) target).target.searchField;
				} else {
					field = ((SearchExpandListener) target).activity.searchText;
				}
				// The input manager is taken from the field's own context, so no activity
				// reference is needed here.
				InputMethodManager imm = (InputMethodManager) field.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
				return;
			}
			case 18: {
				DelayedRunnable refresh = (DelayedRunnable) target;
				refresh.activity.loadingLayout.setVisibility(View.VISIBLE);
				refresh.activity.progressBar.setVisibility(View.VISIBLE);
				return;
			}
			case 20: {
				SaldoCartaoActivity activity = (SaldoCartaoActivity) target;
				activity.dialog = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.numero_cartao))
						.setView(View.inflate(activity, R.layout.dialog_cartao, null))
						.setNegativeButton(activity.getString(R.string.label_cancelar), null)
						.setPositiveButton(activity.getString(R.string.ok), new DialogClickListener(2, this))
						.show();
				return;
			}
			default: {
				VersionUpdateTask task = (VersionUpdateTask) target;
				try {
					// 120000 ms is two minutes. An interrupt is only printed, and the check below
					// then runs early.
					Thread.sleep(120000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only a task still flagged as updating gets the slow-connection message and is
				// finished. A task that ended in time is left alone.
				if (task.updating) {
					task.sendProgress("Conexão lenta, tentaremos mais tarde");
					task.notifyFinished("");
				}
			}
		}
	}
}
