/*
 * Handles dialog button clicks for the live and card-balance screens, casting payload to the type
 * each kind expects; a payload of another type throws ClassCastException. Kind 0 closes the alert
 * that DelayedRunnable stored on the LiveActivity and finishes it with a fade. Kind 1 passes the
 * chosen record to SaldoCallback through a Handler message. Kind 2 cleans the typed card number,
 * then either falls back to the stored items when offline or requests the balance. Any other kind
 * resets the static HttpClientHelper.dialogShown flag and signals the payload ResultHandler, if
 * there is one.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import app.model2.RecordGroup;

import app.network.HttpClientHelper;

import base.ResultHandler;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.SaldoCartaoActivity;

import java.util.ArrayList;

import runnables.ActionRunnable;

import util.DialogPayload;

// DialogInterface.OnClickListener with several kinds:
//  kind 0 → dismisses the dialog and finishes the LiveActivity
//  kind 1 → hands the chosen record to SaldoCartaoActivity
//  kind 2 → looks up the card number typed in the SaldoCartaoActivity dialog
//  other kinds → HttpClientHelper.dialogShown = false and notify the handler
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object payload;

    public DialogClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                DelayedRunnable refresh = (DelayedRunnable) this.payload;
                refresh.activity.dialog.dismiss();
                refresh.activity.finish();
                refresh.activity.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                );
                return;
            }
            case 1: {
                DialogPayload ref = (DialogPayload) this.payload;
                SaldoCartaoActivity activity = (SaldoCartaoActivity) ref.owner;
                RecordGroup profile = (RecordGroup) ref.item;
                // Handler(Callback) binds to the calling thread's Looper, so SaldoCallback runs
                // after this click returns, by which time the dialog below is already dismissed.
                Handler handler = new Handler(new SaldoCallback(activity, 0, profile));
                handler.sendEmptyMessage(0);
                ((SaldoCartaoActivity) ref.owner).dialog.dismiss();
                return;
            }
            case 2: {
                ActionRunnable ref2 = (ActionRunnable) this.payload;
                EditText idInput = (EditText) ((SaldoCartaoActivity) ref2.target).dialog.findViewById(R.id.textNumCartao);
                // Every non-digit is dropped, e.g. "1234 5678-9" becomes "123456789". Input with
                // no digits yields an empty string and skips the lookup, though the empty layout
                // and progress bar are still hidden.
                String id = idInput.getText().toString().replaceAll("[^0-9]", "");
                SaldoCartaoActivity activity = (SaldoCartaoActivity) ref2.target;
                activity.emptyLayout.setVisibility(8);
                if (!id.trim().equals("")) {
                    try {
                        // Offline: shows the toast unless it is already visible, then hands the
                        // stored items to EmptyStateHandler.
                        if (!HttpClientHelper.isNetworkAvailable(activity)) {
                            if (!activity.toast.getView().isShown()) {
                                activity.toast.show();
                            }
                            ArrayList items = activity.items;
                            new EmptyStateHandler(activity, items).sendEmptyMessage(0);
                        } else {
                            // Message 0 goes to a mode-1 handler before the request, and a
                            // separate mode-2 handler is passed to getSaldoCartao for its reply.
                            Handler handler = new SaldoCartaoListHandler(activity, 1);
                            handler.sendEmptyMessage(0);
                            activity.cardService.getSaldoCartao(new SaldoCartaoListHandler(activity, 2), id);
                        }
                    } catch (Exception error) {
                        // Failures are only printed; the progress bar below is hidden either way.
                        error.printStackTrace();
                    }
                }
                activity.progressBar.setVisibility(8);
                return;
            }
            default: {
                HttpClientHelper.dialogShown = false;
                Handler handler = (ResultHandler) this.payload;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                return;
            }
        }
    }
}
