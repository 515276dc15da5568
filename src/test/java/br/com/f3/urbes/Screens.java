package br.com.f3.urbes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: drives the main looper while the app's AsyncTasks run on their own threads.
 */
public final class Screens {

	/** Idles the main looper, letting background work finish, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			pause(end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * As waitFor, but runs the main looper one task at a time and checks after each, for states
	 * that a later task (such as the live screen's refresh tick) changes again.
	 */
	public static void stepUntil(BooleanSupplier condition) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (!main.isIdle()) {
				main.runOneTask();
				continue;
			}
			pause(end);
			if (main.isIdle()) {
				main.idleFor(Duration.ofMillis(10));
			}
		}
	}

	private static void pause(long end) {
		if (System.currentTimeMillis() > end) {
			throw new AssertionError("timed out");
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
