/*
 * Sets the progress bar's visibility on any message: mode 0 shows it, any other mode makes it
 * invisible but keeps its layout space.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

public final class ProgressVisibilityHandler extends Handler {
	public final int mode;
	public final ProgressBar progressBar;

	public ProgressVisibilityHandler(ProgressBar progressBar, int mode) {
		this.mode = mode;
		this.progressBar = progressBar;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (mode) {
			case 0:
				progressBar.setVisibility(View.VISIBLE);
				return;
			default:
				progressBar.setVisibility(View.INVISIBLE);
				return;
		}
	}
}
