/*
 * Sparse weight map for a LinearRow, kept as a singly linked list inside parallel arrays in
 * ascending id order; each slot holds a variable id, its weight and the index of the next slot.
 * Slots are filled one after another until the arrays are full, then freed slots (marked by id -1)
 * are reused, and the arrays double when none is free. Every insertion and removal also updates
 * the variable's usage count and row membership, and stored ids are mapped back to variables
 * through the pool's array.
 */
package app.solver;

import pool.VariablePool;

import java.util.Arrays;

public final class LinkedVariables {
    /**
     * Number of live entries in the list.
     */
    public int size = 0;
    /**
     * Capacity the arrays grow to; it doubles on each resize.
     */
    public int currentSize = 8;
    public int[] idArray = new int[8];
    /**
     * Next-slot links; -1 ends the list.
     */
    public int[] indexArray = new int[8];
    public float[] weightArray = new float[8];
    /**
     * Slot of the first entry, or -1 when the list is empty.
     */
    public int currentIndex = -1;
    /**
     * While the arrays are still filling, the highest slot used so far; once arrayIsBig is set,
     * the slot freed most recently, which is tried first for reuse.
     */
    public int lastIndex = -1;
    /**
     * True once every slot has been handed out, which switches insertion to reusing freed slots.
     */
    public boolean arrayIsBig = false;
    /**
     * Row passed to addToRow and removeFromRow, so each variable tracks which rows contain it.
     */
    public final LinearRow mRow;
    /**
     * Supplies the variables array that maps stored ids back to SolverVariable objects.
     */
    public final VariablePool mPool;

    public LinkedVariables(LinearRow row, VariablePool pool) {
        mRow = row;
        mPool = pool;
    }

    /**
     * Sets the weight, replacing any existing weight without touching the usage count; a zero
     * weight removes the entry instead.
     */
    public final void put(SolverVariable variable, float value) {
        if (value == 0.0f) {
            remove(variable, true);
            return;
        }

        // When the list is empty, the entry always goes into slot 0.
        if (currentIndex == -1) {
            currentIndex = 0;
            weightArray[currentIndex] = value;
            idArray[currentIndex] = variable.id;
            indexArray[currentIndex] = -1;
            variable.usageInRowCount++;
            variable.addToRow(mRow);
            size++;
            if (!arrayIsBig) {
                lastIndex++;
                if (lastIndex >= idArray.length) {
                    arrayIsBig = true;
                    lastIndex = idArray.length - 1;
                }
            }
            return;
        }

        int current = currentIndex;
        int previous = -1;
        // previous ends up as the last entry with a smaller id, so the new entry is linked right
        // after it and the ascending order holds; -1 means the entry is inserted at the head.
        for (int i = 0; i < size; i++) {
            int idx = idArray[current];
            if (idx == variable.id) {
                weightArray[current] = value;
                return;
            }

            if (idx < variable.id) {
                previous = current;
            }

            current = indexArray[current];
            if (current == -1) {
                break;
            }
        }
        // we didn't find an id, let's add one
        int availableIndex;
        // Slot choice: the most recently freed slot if it is still free, otherwise the next unused
        // slot while the arrays are filling, otherwise a scan for any slot with id -1.
        if (arrayIsBig) {
            if (idArray[lastIndex] == -1) {
                availableIndex = lastIndex;
            } else {
                availableIndex = idArray.length;
            }
        } else {
            availableIndex = lastIndex + 1;
        }
        if (availableIndex >= idArray.length && size < idArray.length) {
            // find one of the id that is available
            for (int i = 0; i < idArray.length; i++) {
                if (idArray[i] == -1) {
                    availableIndex = i;
                    break;
                }
            }
        }
        // we will need to resize
        if (availableIndex >= idArray.length) {
            // Growth example: with slots 0 to 7 full, a ninth entry doubles the capacity to 16 and
            // goes into slot 8, and lastIndex becomes 8.
            availableIndex = idArray.length;
            currentSize *= 2;
            arrayIsBig = false;
            lastIndex = availableIndex - 1;
            weightArray = Arrays.copyOf(weightArray, currentSize);
            idArray = Arrays.copyOf(idArray, currentSize);
            indexArray = Arrays.copyOf(indexArray, currentSize);
        }
        idArray[availableIndex] = variable.id;
        weightArray[availableIndex] = value;
        if (previous != -1) {
            indexArray[availableIndex] = indexArray[previous];
            indexArray[previous] = availableIndex;
        } else {
            indexArray[availableIndex] = currentIndex;
            currentIndex = availableIndex;
        }
        variable.usageInRowCount++;
        variable.addToRow(mRow);
        size++;
        if (!arrayIsBig) {
            lastIndex++;
        }
        // Filling the last slot switches to reuse mode for the next insertion.
        if (size >= idArray.length) {
            arrayIsBig = true;
        }
        if (lastIndex >= idArray.length) {
            arrayIsBig = true;
            lastIndex = idArray.length - 1;
        }
    }

    /**
     * Adds value to any existing weight; values within ±0.001 are ignored, and a sum within ±0.001
     * is snapped to zero and unlinks the entry. For example, 0.5 plus -0.4995 leaves 0.0005, which
     * becomes 0 and is removed.
     */
    public final void add(SolverVariable variable, float value, boolean removeFromDefinition) {
        if (value > -0.001f && value < 0.001f) {
            return;
        }

        if (currentIndex == -1) {
            currentIndex = 0;
            weightArray[currentIndex] = value;
            idArray[currentIndex] = variable.id;
            indexArray[currentIndex] = -1;
            variable.usageInRowCount++;
            variable.addToRow(mRow);
            size++;
            if (!arrayIsBig) {
                lastIndex++;
                if (lastIndex >= idArray.length) {
                    arrayIsBig = true;
                    lastIndex = idArray.length - 1;
                }
            }
            return;
        }

        int current = currentIndex;
        int previous = -1;
        for (int i = 0; i < size; i++) {
            int idx = idArray[current];
            if (idx == variable.id) {
                float old_value = weightArray[current];
                float sum = old_value + value;
                if (sum > -0.001f && sum < 0.001f) {
                    sum = 0;
                }
                weightArray[current] = sum;

                if (sum == 0) {
                    // previous is the immediate predecessor here because the list is sorted by id.
                    if (current == currentIndex) {
                        currentIndex = indexArray[current];
                    } else {
                        indexArray[previous] = indexArray[current];
                    }

                    if (removeFromDefinition) {
                        variable.removeFromRow(mRow);
                    }

                    if (arrayIsBig) {
                        lastIndex = current;
                    }
                    variable.usageInRowCount--;
                    size--;
                }
                return;
            }

            if (idx < variable.id) {
                previous = current;
            }

            current = indexArray[current];
            if (current == -1) {
                break;
            }
        }
        // we didn't find an id, let's add one
        int availableIndex;
        if (arrayIsBig) {
            if (idArray[lastIndex] == -1) {
                availableIndex = lastIndex;
            } else {
                availableIndex = idArray.length;
            }
        } else {
            availableIndex = lastIndex + 1;
        }
        if (availableIndex >= idArray.length && size < idArray.length) {
            // find one of the id that is available
            for (int i = 0; i < idArray.length; i++) {
                if (idArray[i] == -1) {
                    availableIndex = i;
                    break;
                }
            }
        }
        // we will need to resize
        if (availableIndex >= idArray.length) {
            availableIndex = idArray.length;
            currentSize *= 2;
            arrayIsBig = false;
            lastIndex = availableIndex - 1;
            weightArray = Arrays.copyOf(weightArray, currentSize);
            idArray = Arrays.copyOf(idArray, currentSize);
            indexArray = Arrays.copyOf(indexArray, currentSize);
        }
        idArray[availableIndex] = variable.id;
        weightArray[availableIndex] = value;
        if (previous != -1) {
            indexArray[availableIndex] = indexArray[previous];
            indexArray[previous] = availableIndex;
        } else {
            indexArray[availableIndex] = currentIndex;
            currentIndex = availableIndex;
        }
        variable.usageInRowCount++;
        variable.addToRow(mRow);
        size++;
        if (!arrayIsBig) {
            lastIndex++;
        }
        if (lastIndex >= idArray.length) {
            arrayIsBig = true;
            lastIndex = idArray.length - 1;
        }
    }

    /**
     * Unlinks the entry and returns its weight, or 0 when the variable is absent; the freed slot
     * gets id -1 and, once the arrays are full, becomes the first candidate for reuse.
     */
    public final float remove(SolverVariable variable, boolean removeFromDefinition) {
        if (currentIndex == -1) {
            return 0;
        }
        int current = currentIndex;
        int previous = -1;
        for (int i = 0; i < size; i++) {
            if (idArray[current] == variable.id) {
                if (current == currentIndex) {
                    currentIndex = indexArray[current];
                } else {
                    indexArray[previous] = indexArray[current];
                }

                if (removeFromDefinition) {
                    variable.removeFromRow(mRow);
                }
                variable.usageInRowCount--;
                size--;
                idArray[current] = -1;
                if (arrayIsBig) {
                    lastIndex = current;
                }
                return weightArray[current];
            }
            // Here previous trails every step, since the match is by equality alone.
            previous = current;
            current = indexArray[current];
            if (current == -1) {
                break;
            }
        }
        return 0;
    }

    /**
     * Detaches each listed variable from this row through the pool and resets the list to empty;
     * the arrays keep their grown capacity.
     */
    public final void clear() {
        int current = currentIndex;
        for (int i = 0; i < size; i++) {
            SolverVariable variable = ((SolverVariable[]) mPool.variables)[idArray[current]];
            if (variable != null) {
                variable.removeFromRow(mRow);
            }
            current = indexArray[current];
            if (current == -1) {
                break;
            }
        }
        currentIndex = -1;
        lastIndex = -1;
        arrayIsBig = false;
        size = 0;
    }

    /**
     * Lists the entries in id order, each as " -> weight : variable".
     */
    @Override
    public final String toString() {
        String result = "";
        int current = currentIndex;
        for (int i = 0; i < size; i++) {
			SolverVariable variable = ((SolverVariable[]) mPool.variables)[idArray[current]];
            result += " -> ";
			result += weightArray[current] + " : ";
			result += variable;
            current = indexArray[current];
            if (current == -1) {
                break;
            }
        }
        return result;
    }

    /**
     * Each positional lookup walks from the head, so looping over every index takes time quadratic
     * in size; an out-of-range index gives null.
     */
    public final SolverVariable getVariableAtIndex(int index) {
        int current = currentIndex;
        for (int i = 0; i < size; i++) {
            if (index == i) {
                return ((SolverVariable[]) mPool.variables)[idArray[current]];
            }
            current = indexArray[current];
            if (current == -1) {
                break;
            }
        }
        return null;
    }

    /**
     * Same walk as getVariableAtIndex; an out-of-range index gives 0.
     */
    public final float getVariableValueAtIndex(int index) {
        int current = currentIndex;
        for (int i = 0; i < size; i++) {
            if (index == i) {
                return weightArray[current];
            }
            current = indexArray[current];
            if (current == -1) {
                break;
            }
        }
        return 0;
    }

    public final int getSize() {
        return size;
    }

    /**
     * Returns 0 for an absent variable; no linked entry holds weight zero, because put removes on
     * zero and add unlinks zero sums.
     */
    public final float getVariableValue(SolverVariable variable) {
        int current = currentIndex;
        for (int i = 0; i < size; i++) {
            if (idArray[current] == variable.id) {
                return weightArray[current];
            }
            current = indexArray[current];
            if (current == -1) {
                break;
            }
        }
        return 0;
    }
}
