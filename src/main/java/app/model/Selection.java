/*
 * Serializable named code whose active flag is false only when the status string equals "0".
 */
package app.model;

import java.io.Serializable;

public final class Selection implements Serializable {
    public final String name, code;
    public final boolean active;

    public Selection(String name, String code, String active) {
        this.name = name;
        this.code = code;
        this.active = !active.equals("0");
    }
}
