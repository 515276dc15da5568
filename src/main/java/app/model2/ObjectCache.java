/*
 * Holds one static, insertion-ordered map that is shared across the whole class.
 */
package app.model2;

import java.io.Serializable;
import java.util.LinkedHashMap;

public abstract class ObjectCache implements Serializable {
    public static final LinkedHashMap cache = new LinkedHashMap();
}
