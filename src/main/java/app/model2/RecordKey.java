/*
 * Serializable record descriptor whose equality and hash code both depend only on the key string.
 */
package app.model2;

import java.io.Serializable;
import java.util.Objects;

public final class RecordKey implements Serializable {
    public String code;
    public String description;
    public String key;
    public String title;
    public String url;

    @Override
    public final boolean equals(Object object) {
        if (object instanceof RecordKey) {
            return Objects.equals(((RecordKey) object).key, this.key);
        }
        throw new RuntimeException();
    }

    @Override
    public final int hashCode() {
        // The key must parse as a decimal long, and the hash keeps its low 32 bits; for example,
        // key "4294967297" hashes to 1.
        return Long.valueOf(this.key).intValue();
    }
}
