package widget;

import app.ui.DelayedRunnable;

/**
 * Links a live fetch to the refresh runnable of the screen that started it.
 */
public final class LiveFetchCallback {
	public final DelayedRunnable refresh;

	public LiveFetchCallback(DelayedRunnable refresh) {
		this.refresh = refresh;
	}
}
