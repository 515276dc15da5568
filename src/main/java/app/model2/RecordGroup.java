/*
 * Serializable group of items under a record key and a name; two groups are equal when their names
 * match, ignoring case.
 */
package app.model2;

import java.io.Serializable;
import java.util.ArrayList;

public final class RecordGroup implements Serializable {
    public ArrayList items;
    public RecordKey key;
    public String name;

    @Override
    public final boolean equals(Object object) {
        if (object instanceof RecordGroup) {
            return ((RecordGroup) object).name.equalsIgnoreCase(this.name);
        }
        return false;
    }
}
