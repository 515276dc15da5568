/*
 * Serializable favorite entry with display text, a selection flag and a detail; equals compares
 * only the id field, ignoring every other value.
 */
package app.model;

import java.io.Serializable;

public final class FavoriteItem implements Serializable {
    public int id;
    public String name, address, category, description;
    public boolean selected;
    public FavoriteDetail detail;

    @Override
    public final boolean equals(Object otherObject) {
        return id == ((FavoriteItem) otherObject).id;
    }
}
