/*
 * Serializable record of a status code, group id and untyped card list.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class CardGroup implements Serializable {
    public int statusCode, groupId;
    public ArrayList cards;
}
