/*
 * Holds a value tagged by an integer kind; the constructor fills in a compiled pattern for kind 1,
 * and toString renders kind 0 as a Payload and every other kind as a Pattern.
 */
package app.reflect;

import payload.Payload;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class PatternHolder implements Serializable {
    public Object value;
    public final int kind;

    public PatternHolder(final int kind) {
        this.kind = kind;

        switch (this.kind) {
            case 1: {
                // Matches hex digits followed by a colon and then hex digits, colons or dots, or
                // else a run of digits and dots.
                Pattern pattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
                this.value = pattern;
                break;
            }
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return String.valueOf((Payload) this.value);
            default:
                return ((Pattern) this.value).toString();
        }
    }
}
