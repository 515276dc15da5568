/*
 * Sorts cards numerically by their name; Long.valueOf throws NumberFormatException on a
 * non-numeric name.
 */
package sort;

import app.model2.RecordGroup;

import java.util.Comparator;

/**
 * Orders cards by their number.
 */
public final class CardNumberComparator implements Comparator<RecordGroup> {
	@Override
	public int compare(RecordGroup a, RecordGroup b) {
		return Long.valueOf(a.name).compareTo(Long.valueOf(b.name));
	}
}
