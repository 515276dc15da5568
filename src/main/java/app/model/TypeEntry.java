/*
 * Maps item codes to numeric types 0, 1, 2 and 4 through fixed code tables, and holds a labelled
 * entry with its own child list. typeOfCode goes from code to type, setTypeCodes goes from type to
 * table, and containsCode tests a code against such a table.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public final class TypeEntry implements Serializable {
    public static final Integer[] ZERO_TYPE_CODES = { 1, 8 };
    public static final Integer[] ONE_TYPE_CODES = { 2, 3, 4, 5, 6 };
    public static final Integer[] TWO_TYPE_CODES = { 7 };
    public static final Integer[] FOUR_TYPE_CODES = { 9 };
    // Labels
    public String label, description;
    public int code, type, count;
    public boolean selected;

    public ArrayList entries;
    public Integer[] typeCodes;

    /**
     * Scans the whole array without stopping early and compares by value, so {1, 8} with 8 gives
     * true; an empty array gives false.
     */
    public static boolean containsCode(Integer[] codeList, Integer itemCode) {
        boolean contains = false;
        Integer[] codeArr = codeList;
        int i = 0;

        for (int n = codeList.length; i < n; i++) {
            Integer code = codeArr[i];
            if (code.compareTo(itemCode) == 0) {
                contains = true;
            }
        }

        return contains;
    }

    /**
     * Type 3 and any unlisted value leave typeCodes unchanged, and it starts as null.
     */
    public final void setTypeCodes(int type) {
        if (type == 0) {
            typeCodes = ZERO_TYPE_CODES;
        } else {
            switch(type) {
                case 1:
                    typeCodes = ONE_TYPE_CODES;
                    break;
                case 2:
                    typeCodes = TWO_TYPE_CODES;
                    break;
                case 3:
                default:
                    break;
                case 4:
                    typeCodes = FOUR_TYPE_CODES;
            }
        }
    }

    /**
     * Codes found in none of the zero, two and four tables fall back to type 1, so 5 and an
     * unknown 42 both give 1, 8 gives 0 and 9 gives 4.
     */
    public static int typeOfCode(int code) {
        byte type = 1;
        int pos = Arrays.asList(ZERO_TYPE_CODES).indexOf(code);
        if (pos != -1) {
            type = 0;
        } else {
            pos = Arrays.asList(TWO_TYPE_CODES).indexOf(code);
            if (pos != -1) {
                type = 2;
            } else {
                pos = Arrays.asList(FOUR_TYPE_CODES).indexOf(code);
                if (pos != -1) {
                    type = 4;
                }
            }
        }

        return type;
    }

    /**
     * Returns -1 for a null entry or when nothing matches; otherwise the first element with an
     * equal label wins.
     */
    public static int indexOfLabel(ArrayList list, TypeEntry entry) {
        int index = -1;
        if (entry != null) {
            String tag = entry.label;
            int i = 0;
            int n = list.size();

            while (i < n) {
                if (((TypeEntry) list.get(i)).label.equals(tag)) {
                    index = i;
                    break;
                }

                i++;
            }
        }

        return index;
    }

    public TypeEntry() {
        entries = new ArrayList();
    }
}
