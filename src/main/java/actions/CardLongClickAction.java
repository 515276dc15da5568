/*
 * Builds the remove-card confirmation for one card and keeps it in the activity's dialog field.
 * The dialog does not remove the card itself. OK hands a DialogPayload of the activity and card to
 * a DialogClickListener in mode 1.
 */
package actions;

import android.app.AlertDialog;

import app.model2.RecordGroup;
import app.ui.DialogClickListener;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.SaldoCartaoActivity;

import util.DialogPayload;

/**
 * Asks whether to remove the long-pressed card; OK removes it.
 */
public final class CardLongClickAction implements Runnable {

	public final SaldoCartaoActivity activity;
	public final RecordGroup card;

	public CardLongClickAction(SaldoCartaoActivity activity, RecordGroup card) {
		this.activity = activity;
		this.card = card;
	}

	@Override
	public void run() {
		// Storing the dialog on the activity lets other code, such as the tests, reach its
		// buttons. Cancel has a null listener, so it only dismisses the dialog.
		activity.dialog = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(activity.getString(R.string.remover_cartao_titulo))
				.setMessage(activity.getString(R.string.remover_cartao_msg, card.name))
				.setNegativeButton(activity.getString(R.string.label_cancelar), null)
				.setPositiveButton(activity.getString(R.string.ok),
						new DialogClickListener(1, new DialogPayload(activity, card)))
				.show();
	}
}
