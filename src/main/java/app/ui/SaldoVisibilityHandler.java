/*
 * Shows the progress bar of the list handler's activity in mode 0, and removes it in any other
 * mode, on any message.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class SaldoVisibilityHandler extends Handler {
	public final int mode;
	public final SaldoCartaoListHandler handler;

	public SaldoVisibilityHandler(SaldoCartaoListHandler handler, int mode) {
		this.mode = mode;
		this.handler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (mode) {
			case 0:
				handler.activity.progressBar.setVisibility(View.VISIBLE);
				return;
			default:
				handler.activity.progressBar.setVisibility(View.GONE);
				return;
		}
	}
}
