/*
 * Main-thread handler for the card-balance screen. On a what-0 message it copies the RecordGroup
 * result into the shared data list and refreshes the adapter and list view. After a non-null
 * update, the first listener handler, if there is one, gets an empty message 0.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import app.model2.RecordGroup;
import br.com.f3.urbes.activities.SaldoCartaoActivity;

public final class SaldoCartaoHandler extends Handler
{
    public final Handler[] listeners;
    public final RecordGroup data;
    public final SaldoCartaoActivity activity;

    public SaldoCartaoHandler(SaldoCartaoActivity activity, RecordGroup data, Handler[] mensageHandler) {
        this.activity = activity;
        this.data = data;
        this.listeners = mensageHandler;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            RecordGroup result = (RecordGroup) message.obj;

            if (result != null) {
                // The existing list is cleared and refilled in place rather than replaced, so
                // anything holding a reference to data.items sees the new records.
                data.items.clear();
                data.items.addAll(result.items);
                SaldoCartaoActivity activity = this.activity;
                activity.adapter.notifyDataSetChanged();
                activity.listView.invalidate();
                if (listeners.length > 0) {
                    listeners[0].sendEmptyMessage(0);
                }
            }
        }
    }
}
