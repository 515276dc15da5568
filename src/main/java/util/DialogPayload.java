package util;

/**
 * The screen that opened a dialog and the item the dialog is about.
 */
public final class DialogPayload {
	public final Object owner;
	public final Object item;

	public DialogPayload(Object owner, Object item) {
		this.owner = owner;
		this.item = item;
	}
}
