/*
 * Serializable wrapper around a single text value.
 */
package app.model;

import java.io.Serializable;

public final class Label implements Serializable {
    public String text;
}
