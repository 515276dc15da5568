package app.util;

import app.reflect.Checks;

/**
 * Binary searches over the ascending, sorted prefix of an array.
 */
public abstract class SortedArrays {
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    /**
     * Binary search for {@code fromIndex} among the first {@code toIndex}
     * elements of an array sorted in ascending order.
     *
     * @return the index of the value if found, otherwise the bitwise
     *         complement of its insertion point
     */
    public static final int binarySearchInt(int toIndex, int fromIndex, int[] array) {
        Checks.requireNotNullParameter(array, "array");
        int low = 0;
        // Only indices below toIndex are searched. A toIndex of 0 returns ~0, which is -1.
        int high = toIndex - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            int mid = (low + high) >>> 1;
            int vList = array[mid];

            if (vList < fromIndex) {
                low = mid + 1;
                continue;
            }

            if (vList > fromIndex) {
                high = mid - 1;
                continue;
            }

            return mid;
        }

        // When the key is not found the result is negative. For example, 5 in {1, 3, 7} ends with
        // low 2 and returns -3.
        return ~low;
    }

    /**
     * Same search for long keys. Its parameter order differs from binarySearchInt.
     */
    public static final int binarySearchLong(long[] array, int toIndex, long key) {
        Checks.requireNotNullParameter(array, "array");
        int low = 0;
        int high = toIndex - 1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midVal = array[mid];

            if (midVal < key) {
                low = mid + 1;
                continue;
            }

            if (midVal > key) {
                high = mid - 1;
                continue;
            }

            return mid;
        }

        return ~low;
    }
}
