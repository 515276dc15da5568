/*
 * Holds a one-element attribute id array for styled-attribute lookups.
 */
package app.ui;

public abstract class StyleableIds {
	public static final int[] attrs = { 2130903561 };
}
