/*
 * Handler callback whose two untyped values are read according to mode. Mode 0 removes a saved
 * card from the card service and from the activity's list, then re-sorts and refreshes the list.
 * Any other mode clears a text view and starts a fresh splash load task in mode 1.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import br.com.f3.urbes.activities.SaldoCartaoActivity;

import app.model2.RecordGroup;

import sort.CardNumberComparator;

import java.util.Collections;

public final class SaldoCallback implements Handler.Callback {
	
	public final int mode;
    public final Object value1;
    public final Object value2;

	@Override
	public boolean handleMessage(Message msg) {
		
		switch(mode)
		{
		case 0:

	        final RecordGroup item = (RecordGroup) value2;
	        final SaldoCartaoActivity thisActivity = (SaldoCartaoActivity)value1;
	 
	        // Removal failures are only printed, and the sort and refresh below still run.
	        try {
	        	
	        	thisActivity.cardService.removeCard(item.name);
	        	thisActivity.items.remove(item);
	        	new EmptyStateHandler(thisActivity, thisActivity.items).sendEmptyMessage(0);

	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        }

	        Collections.sort(thisActivity.items, new CardNumberComparator());
	        thisActivity.adapter.notifyDataSetChanged();
	        thisActivity.listView.invalidate();

	        // Returning false lets the Handler also run its own handleMessage afterward.
	        return false;
	        
		default:

			((TextView) value2).setText("");

			final SplashLoadTask splashLoadTask = (SplashLoadTask) value1;
			new SplashLoadTask(splashLoadTask.activity, 1).execute(new Void[0]);
		
			return false;

		}
	}

	public SaldoCallback(Object value1, int mode, Object value2)
	{
	    this.mode = mode;
	    this.value1 = value1;
	    this.value2 = value2;
	}
}
