/*
 * Declares the app's Application subclass, which adds nothing to android.app.Application.
 */
package app.network;

public final class AppBase extends android.app.Application {
}
