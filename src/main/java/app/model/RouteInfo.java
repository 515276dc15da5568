/*
 * Serializable route record; the constructor sets active to true for any status string other than
 * exactly "0", and a null status throws.
 */
package app.model;

import java.io.Serializable;

public final class RouteInfo implements Serializable {
    public final String routeId, name, description;
    public final boolean active;
    public Selection selection;

    public RouteInfo(String routeId, String name, String description, String active) {
        this.routeId = routeId;
        this.name = name;
        this.description = description;
        this.active = !active.equals("0");
    }
}
