/*
 * Abstract serializable base type with no members of its own.
 */
package app.model2;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
}
