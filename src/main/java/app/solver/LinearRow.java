/*
 * One equation of a linear system: an optional defining variable, a constant, and a sparse set of
 * variable weights held in LinkedVariables, printed as "variable = constant + terms". The builder
 * methods fill in weights for sum and difference constraints, pickPivotExcluding chooses a
 * variable, and pivot rewrites the row to define it. updateFromRow and removeFromRow then
 * substitute other rows or the constant values of restricted variables, and they flag the owning
 * system as solved once no weights remain.
 */
package app.solver;

import pool.VariablePool;

import java.util.ArrayList;

public class LinearRow {
    /**
     * Variable the row currently defines, or null; pivot replaces it and resets the old variable's
     * definitionRow to -1.
     */
    public SolverVariable variable = null;
    public float constant = 0;

    public final LinkedVariables linked;

    /**
     * Set once substitution leaves the row with no weights.
     */
    public boolean done = false;

    public final ArrayList allVariables = new ArrayList();

    public LinearRow(VariablePool pool) {
        linked = new LinkedVariables(this, pool);
    }

    /**
     * Enters two variables from system.createVariable, both requested with the same sign, at
     * weights +1 and -1.
     */
    public final void addSingleError(LinearSystem system, int errorSign) {
        linked.put(system.createVariable(errorSign), 1);
        linked.put(system.createVariable(errorSign), -1);
    }

    /**
     * Stores the absolute value of rightSide as the constant and flips all three weights when
     * rightSide is negative; for example, -5 gives constant 5 with leftSide +1 and both slacks -1.
     * A zero rightSide leaves the constant unchanged.
     */
    public final void addSumRow(SolverVariable leftSide, SolverVariable leftSlack, SolverVariable rightSlack, int rightSide) {
        boolean negative = false;
        if (rightSide != 0) {
            if (rightSide < 0) {
                rightSide *= -1;
                negative = true;
            }
            constant = rightSide;
        }
        if (!negative) {
            linked.put(leftSide, -1);
            linked.put(leftSlack, 1);
            linked.put(rightSlack, 1);
        } else {
            linked.put(leftSide, 1);
            linked.put(leftSlack, -1);
            linked.put(rightSlack, -1);
        }
    }

    /**
     * Like addSumRow, except that rightSlack gets the opposite sign to leftSlack, so rightSide 3
     * yields leftSide -1, leftSlack +1, rightSlack -1 and constant 3.
     */
    public final void addDifferenceRow(SolverVariable leftSide, SolverVariable leftSlack, SolverVariable rightSlack, int rightSide) {
        boolean negative = false;
        if (rightSide != 0) {
            if (rightSide < 0) {
                rightSide *= -1;
                negative = true;
            }
            constant = rightSide;
        }
        if (!negative) {
            linked.put(leftSide, -1);
            linked.put(leftSlack, 1);
            linked.put(rightSlack, -1);
        } else {
            linked.put(leftSide, 1);
            linked.put(leftSlack, -1);
            linked.put(rightSlack, 1);
        }
    }

    /**
     * Same search with no single variable excluded.
     */
    public SolverVariable pickPivot(boolean[] avoid) {
        return pickPivotExcluding(avoid, null);
    }

    public boolean isEmpty() {
        return (variable == null && constant == 0 && linked.getSize() == 0);
    }

    /**
     * Considers only negative weights, skipping ids flagged in avoid (which is indexed by id, so
     * it must cover every id present) and the excluded variable. Among types 3 and 4 it keeps the
     * most negative weight, a tie keeps the first one found, and null means there was no
     * candidate.
     */
    public final SolverVariable pickPivotExcluding(boolean[] avoid, SolverVariable exclude) {
        int size = linked.getSize();
        SolverVariable pivot = null;
        float smallestWeight = 0;

        for (int i = 0; i < size; i++) {
            float w = linked.getVariableValueAtIndex(i);
            if (w < 0) {
                SolverVariable v = linked.getVariableAtIndex(i);
                // ignore excluded pivots if provided
                if (avoid != null && avoid[v.id]) {
                    continue;
                }
                if (v == exclude) {
                    continue;
                }
                // only variables of kind 3 or 4 may become the pivot
                if (v.mType == 3 || v.mType == 4) {
                    if (w < smallestWeight) {
                        smallestWeight = w;
                        pivot = v;
                    }
                }
            }
        }

        return pivot;
    }

    /**
     * Solves the row for v: the old defining variable moves back into the weights at -1, v's
     * weight w is removed, and the constant and all remaining weights are divided by -w. For
     * example, constant 6 with x -2 and y 4, after pivot(x), gives x defined by constant 3 and y
     * 2.
     */
    public final void pivot(SolverVariable v) {
        if (variable != null) {
            linked.put(variable, -1);
			variable.definitionRow = -1;
			variable = null;
		}

		float amount = linked.remove(v, true) * -1;
		variable = v;
		// A weight of exactly -1 needs no scaling.
		if (amount == 1) {
			return;
		}

		constant = constant / amount;
        // Walks the list in link order from the head, dividing each stored weight.
        int current = linked.currentIndex;
        for (int i = 0; i < linked.size; i++) {
            linked.weightArray[current] = linked.weightArray[current] / amount;
            current = linked.indexArray[current];
            if (current == -1) {
                break;
            }
        }
	}

	/**
	 * Only restricted variables are folded in: their weight times constantValue is added to the
	 * constant (weight 2 with value 3 adds 6), and the entry is then dropped.
	 */
	public final void removeFromRow(LinearSystem system, SolverVariable variable, boolean removeFromDefinition) {
        if (variable == null) {
            return;
        }
        if (variable.restricted) {
            float value = linked.getVariableValue(variable);
			constant += (value * variable.constantValue);
            linked.remove(variable, removeFromDefinition);
            if (removeFromDefinition) {
                variable.removeFromRow(this);
            }
            // An emptied row marks both itself and the system as solved.
            if (linked.getSize() == 0) {
				done = true;
				system.solved = true;
			}

		}
	}

    /**
     * Substitutes row's definition for row.variable: with e as row.variable's weight here, each of
     * row's weights times e is added here, and row.constant times e is added to the constant. For
     * example, x at weight 2 here and a row defining x with constant 1 and y 3 give y +6 and
     * constant +2; sums near zero vanish through add.
     */
    public void updateFromRow(LinearSystem system, LinearRow row, boolean removeFromDefinition) {
		float error_value = linked.getVariableValue(row.variable);
		linked.remove(row.variable, removeFromDefinition);
		LinkedVariables rowLinked = row.linked;
        int size = rowLinked.getSize();
        for (int i = 0; i < size; i++) {
            SolverVariable variable = rowLinked.getVariableAtIndex(i);
            linked.add(variable, rowLinked.getVariableValue(variable) * error_value, removeFromDefinition);
        }
		constant += row.constant * error_value;
		if (removeFromDefinition) {
			row.variable.removeFromRow(this);
		}
        // Only a row that defines a variable counts as solved when it empties.
        if (variable != null && linked.getSize() == 0) {
			done = true;
			system.solved = true;
		}

	}

    /**
     * Writes each term with an explicit sign, omits a weight of 1, skips zero weights, and prints
     * 0.0 when nothing follows the equals sign.
     */
    @Override
    public String toString() {
        String result = "";
        if (variable == null) {
            result += "0";
        } else {
            result += variable;
        }
        result += " = ";
        boolean addedElement = false;
        if (constant != 0) {
            result += constant;
            addedElement = true;
        }
        int size = linked.getSize();
        for (int i = 0; i < size; i++) {
            SolverVariable v = linked.getVariableAtIndex(i);
            if (v == null) {
                continue;
            }
            float value = linked.getVariableValueAtIndex(i);
            if (value == 0) {
                continue;
            }
            String name = v.toString();

            if (!addedElement) {
                if (value < 0) {
                    result += "- ";
                    value *= -1;
                }
            } else {
                if (value > 0) {
                    result += " + ";
                } else {
                    result += " - ";
                    value *= -1;
                }
            }

            if (value == 1) {
                result += name;
            } else {
                result += value + " " + name;
            }

            addedElement = true;
        }
        if (!addedElement) {
            result += "0.0";
        }
        return result;
    }
}
