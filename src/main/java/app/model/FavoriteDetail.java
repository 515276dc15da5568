/*
 * Serializable record of three text fields and an integer code.
 */
package app.model;

import java.io.Serializable;

public final class FavoriteDetail implements Serializable {
    public String title, subtitle, note;
    public int code;
}
