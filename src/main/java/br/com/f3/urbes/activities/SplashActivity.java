/*
 * Splash screen: starts SplashLoadTask(this, 0) in the background, then moves the ViewSwitcher to
 * its next child, fading the current view out over 400 ms and the next view in over 1500 ms.
 * SplashAnimationListener observes the fade-in.
 */
package br.com.f3.urbes.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ViewSwitcher;

import br.com.f3.urbes.R;

import callbacks.HandlerCallback;

import app.ui.SplashAnimationListener;
import app.ui.SplashLoadTask;

public class SplashActivity extends Activity {

	// animation transition
	public ViewSwitcher viewSwitcher;

	// message handler
	public final Handler handler = new Handler(new HandlerCallback(1, this));

	/**
	 * Starts false; this class never sets it.
	 */
	public boolean done = false;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// loading settings
		final SplashLoadTask loadTask = new SplashLoadTask(this, 0);
		loadTask.execute(new Void[0]);

		// fadeout upon initial screen
		AlphaAnimation animFadeout = new AlphaAnimation(1.0f, 0.0f);
		animFadeout.setDuration(400);
		// Keeps the outgoing view transparent after its 400 ms fade ends.
		animFadeout.setFillAfter(true);

		// fadein upon the next screen
		final AlphaAnimation animFadein = new AlphaAnimation(0.0f, 1.0f);
		animFadein.setDuration(1500);
		animFadein.setAnimationListener(new SplashAnimationListener(this,
				animFadein));

		// viewswitch from the initial to the next screen
		viewSwitcher = (ViewSwitcher) findViewById(R.id.myviewswitcher);
		viewSwitcher.setInAnimation(animFadein);
		viewSwitcher.setOutAnimation(animFadeout);

		// Both animations start together, so the old view is gone after 0.4 s while the new one
		// keeps fading in until 1.5 s.
		viewSwitcher.showNext();

	}
}
