package callbacks;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import br.com.f3.urbes.activities.SplashActivity;

/**
 * Mode 1 marks the splash as done, so the waiting SplashLoadTask opens the lines screen. Mode 2
 * shows the message's payload in the TextView.
 */
public final class HandlerCallback implements Handler.Callback {

	public final int mode;
	public final Object target;

	public HandlerCallback(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mode == 1) {
			((SplashActivity) target).done = true;
		} else {
			((TextView) target).setText(String.valueOf(msg.obj));
		}
		return true;
	}
}
