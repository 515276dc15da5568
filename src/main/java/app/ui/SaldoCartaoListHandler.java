/*
 * Drives the card balance screen by the mode chosen at construction. Mode 0 reloads all saved
 * cards from the card service, creates the list adapter on first use, and asks the activity to
 * refresh each card's balance. Mode 1 only shows the progress bar. Any other mode takes a card
 * from msg.obj and adds it to the sorted list unless it is null or already present. In mode 0 and
 * the default mode, only messages whose what is 0 do any work.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import br.com.f3.urbes.activities.SaldoCartaoActivity;

import app.model2.RecordGroup;

import app.ui.rows.CardBalanceAdapter;

import sort.CardNumberComparator;

import java.util.ArrayList;
import java.util.Collections;

public final class SaldoCartaoListHandler extends Handler {
	
	public final SaldoCartaoActivity activity;
    public final int mode;

    public SaldoCartaoListHandler(SaldoCartaoActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (this.mode) {
            case 0:
            {

                final SaldoCartaoActivity thisActivity = activity;

                /*
                 * Em caso de um carregamento dos saldos, o loadingView é
                 * exibido
                 */
                new SaldoVisibilityHandler(this, 0).sendEmptyMessage(0);

                if (msg.what == 0) {

                    try {
                        // The adapter holds this same list object, so the list is cleared and
                        // filled in place rather than replaced; if loadCards throws, the list
                        // stays empty.
                        thisActivity.items.clear();

                        ArrayList<RecordGroup> newItems = thisActivity.cardService.loadCards();
                        // This handler runs on the same looper, so the queued empty-state check
                        // runs after this method returns and sees the filled list.
                        new EmptyStateHandler(thisActivity, thisActivity.items).sendEmptyMessage(0);
                        thisActivity.items.addAll(newItems);

                        if (thisActivity.listView.getAdapter() == null) {
                            CardBalanceAdapter adapter = new CardBalanceAdapter();
                            adapter.cards = thisActivity.items;
                            adapter.context = thisActivity;
                            thisActivity.adapter = adapter;
                            thisActivity.listView.setAdapter(thisActivity.adapter);
                        }
                        thisActivity.adapter.notifyDataSetChanged();

                        for (final RecordGroup item : thisActivity.items) {
                            thisActivity.refreshBalance(item);
                        }
                        thisActivity.progressBar.setVisibility(View.GONE);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Hides the progress bar again through a queued message whether or not loading
                // succeeded.
                new SaldoVisibilityHandler(this, 1).sendEmptyMessage(0);
                break;
            }
            case 1:
            	activity.progressBar.setVisibility(View.VISIBLE);
            	break;
            default:
        
                if (msg.what == 0) {

                    RecordGroup item = (RecordGroup) msg.obj;
                    final SaldoCartaoActivity thisActivity = activity;

                    if (item == null) {
                        Toast.makeText(
                                thisActivity,
                                thisActivity.getString(2131755047),
                                Toast.LENGTH_LONG).show();
                        thisActivity.progressBar.setVisibility(View.GONE);
                        new EmptyStateHandler(thisActivity, thisActivity.items).sendEmptyMessage(0);
                    } else if (thisActivity.items.contains(item)) {
                        Toast.makeText(thisActivity, thisActivity.getString(2131755061), Toast.LENGTH_LONG).show();
                        thisActivity.progressBar.setVisibility(View.GONE);
                        new EmptyStateHandler(thisActivity, thisActivity.items).sendEmptyMessage(0);
                    } else {
                        thisActivity.items.add(item);
                        Collections.sort(thisActivity.items, new CardNumberComparator());
                        thisActivity.adapter.notifyDataSetChanged();
                        thisActivity.listView.invalidate();
                        thisActivity.progressBar.setVisibility(View.GONE);

                    }
                }

                break;
        }
    }
	
}
