/*
 * Opens TourActivity for a layout's tour the first time that layout asks for one. A per-layout
 * flag in the "tour_settings" preferences records whether the tour is still due. A static
 * lastStart keeps the same layout from opening twice in a row within the process.
 */
package br.com.f3.urbes.bo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.TourActivity;

public class TourBO
{
	public static String LAYOUT = "layout";
	private static final String SETTINGS = "tour_settings";
	private static int lastStart = 0;
	
	public static void startTour(Context context, int layout)
	{
		SharedPreferences mPrefs = context.getSharedPreferences(SETTINGS, 0);
		SharedPreferences mPrefDefault = PreferenceManager.getDefaultSharedPreferences(context);	
		
		// Re-enable every tour when the settings option asks for it
		if(mPrefDefault.getBoolean("checkbox_tour", false))
		{
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putBoolean(String.valueOf(R.layout.tour_linha), true);
			edit.putBoolean(String.valueOf(R.layout.tour_linha_info), true);
			edit.putBoolean(String.valueOf(R.layout.tour_horario), true);			
			edit.putBoolean(String.valueOf(R.layout.tour_ponto_de_venda), true);
			edit.commit();
			// The tour shown last may open again as well.
			lastStart = 0;
			
			// Clearing the option makes the reset happen once each time the option is ticked.
			SharedPreferences.Editor editDefault = mPrefDefault.edit();
			editDefault.putBoolean("checkbox_tour",false);
			editDefault.commit();
		}
		
		
		// firstRun is evaluated first and marks the tour as shown whenever it was due, before
		// lastStart is checked.
		if (firstRun(context,layout) && lastStart != layout)
		{
			lastStart = layout;
			
			Intent intent = new Intent(context, TourActivity.class);
			Bundle b = new Bundle();
			// The layout id travels in the extras under the LAYOUT key.
			b.putInt(LAYOUT, layout);

			intent.putExtras(b);
			
			context.startActivity(intent);
		}

		
	}
	
	private static boolean firstRun(Context context, int layout)
	{
		// Keys are layout resource ids as text, so a layout that was never stored reads as due,
		// since the default is true.
		String key = String.valueOf(layout);

		// prefs value
		SharedPreferences mPrefs = context.getSharedPreferences(SETTINGS, 0);
		boolean show = true;
		show = mPrefs.getBoolean(key, true);

		// mark this tour as shown
		if (show)
		{
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putBoolean(key, false);
			edit.commit();
		}

		return show;
	}
	
}
