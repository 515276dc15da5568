package base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Answer of the network dialog shown by a screen that cannot work offline: message 1, sent when
 * the dialog's OK is pressed, closes that screen.
 */
public final class ResultHandler extends Handler {

	public final Activity activity;

	public ResultHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.finish();
		}
	}
}
