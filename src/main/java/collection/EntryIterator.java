/*
 * Walks an ArrayMap's entries by index and serves as the Map.Entry itself, so each next returns
 * this same object pointing at the current position. Entry methods work only between a next and a
 * remove and throw otherwise, so callers must copy the key and value before advancing if they need
 * them later. size holds the last valid index rather than the count, which is why hasNext uses a
 * strict less-than starting from -1.
 */
package collection;

import app.reflect.ObjectUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator, Map.Entry {
    public int index;
    public final ArrayMap map;
    public int size;
    public boolean valid;

    public EntryIterator(ArrayMap map) {
        this.map = map;
        // For a map of 3 entries, size is 2 and index is -1, so next succeeds three times, moving
        // index to 0, 1 and 2.
        this.size = this.map.size - 1;
        this.index = -1;
    }

    @Override
    public final boolean equals(final Object other) {
        if (valid) {
            boolean flag;
            final boolean isEntry = other instanceof Map.Entry;
            flag = false;
            if (isEntry) {

                final Map.Entry entry = (Map.Entry) other;

                final Object key = entry.getKey();

                // Equal only when both key and value match, by ObjectUtils.areEqual, at the
                // current index.
                return !ObjectUtils.areEqual(key, map.keyAt(index)) ? false : (!ObjectUtils.areEqual(entry.getValue(), map
                        .valueAt(index)) ? false : true);

            }

            return flag;

        }

        throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");
    }

    @Override
    public final Object getKey() {

        if (valid) {
            return map.keyAt(index);
        }

        throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");
    }

    @Override
    public final Object getValue() {

        if (valid) {
            return map.valueAt(index);
        }

        throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");
    }

    @Override
    public final boolean hasNext() {

        return this.index < this.size;
    }

    @Override
    public final int hashCode() {

        int hash = 0;

        if (valid) {

            final Object key = map.keyAt(index);
            final Object value = map.valueAt(index);

            int keyHash = 0;

            final int valueHash = value == null ? 0 : value.hashCode();

            if (key != null) {
                keyHash = key.hashCode();
            }

            // Key and value hashes are XORed with null counted as 0, which is the Map.Entry hash
            // rule, so the result agrees with other entry implementations.
            hash = keyHash ^ valueHash;

            return hash;
        }

        throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");
    }

    @Override
    public final Object next() {

        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        this.index++;
        this.valid = true;
        
        return this;
    }

    @Override
    public final void remove() {

        if (valid) {

            this.map.removeAt(this.index);
            // Index and last index both step back one, so the next call reads the same position
            // again.
            this.index--;
            this.size--;
            this.valid = false;

            return;
        }

        throw new IllegalStateException();
    }

    @Override
    public final Object setValue(final Object object) {

        if (valid) {
            return map.setValueAt(index, object);
        }

        throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
