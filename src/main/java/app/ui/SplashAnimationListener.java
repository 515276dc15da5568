/*
 * When the splash fade ends, detaches itself from the animation, advances the view switcher to its
 * next child and posts an empty message to the activity's handler one second later. Start and
 * repeat events are ignored.
 */
package app.ui;

import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import br.com.f3.urbes.activities.SplashActivity;

public final class SplashAnimationListener implements Animation.AnimationListener
{
    public final AlphaAnimation animation;
    public final SplashActivity activity;

    public SplashAnimationListener(SplashActivity activity, AlphaAnimation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override public final void onAnimationStart(Animation anim) {}

    @Override
    public final void onAnimationEnd(Animation anim) {
        // Clearing the listener stops a later run of the same animation from repeating these
        // steps.
        this.animation.setAnimationListener(null);
        SplashActivity activity = this.activity;
        activity.viewSwitcher.showNext();
        activity.handler.sendMessageDelayed(new Message(), 1000);
    }

    @Override public final void onAnimationRepeat(Animation anim) {}
}
