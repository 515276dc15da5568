/*
 * Tour overlay: shows the layout id from the "layout" int extra (tour_linha if absent) and closes
 * when the view with id tour is tapped.
 */
package br.com.f3.urbes.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import br.com.f3.urbes.R;

public class TourActivity extends Activity implements
		android.view.View.OnClickListener {

	@Override
	public void onClick(final View v) {
		this.finish();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int layoutId = this.getIntent().getIntExtra("layout",
				R.layout.tour_linha);
		this.setContentView(layoutId);

		// Every layout passed in must contain R.id.tour.
		View tour = this.findViewById(R.id.tour);
		tour.setOnClickListener(this);
	}
}
