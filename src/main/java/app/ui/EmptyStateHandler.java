/*
 * Shows the activity's empty layout when the given card list has no entries and hides it
 * otherwise, for any message posted to it whatever its contents.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import br.com.f3.urbes.activities.SaldoCartaoActivity;

import app.model2.RecordGroup;

import java.util.ArrayList;

public final class EmptyStateHandler extends Handler {
	
	public final SaldoCartaoActivity activity;
	public final ArrayList<RecordGroup> items;

	public EmptyStateHandler(SaldoCartaoActivity activity, ArrayList<RecordGroup> items) 
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		// The list is read when the message is dispatched, not when it is posted, so changes made
		// in between count.
		if (items.isEmpty())
		{
			activity.emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.emptyLayout.setVisibility(View.GONE);
		}
	}
}
