/*
 * Plain serializable holder for a person's email, first and last name, and phone.
 */
package app.model2;

import java.io.Serializable;

public final class ContactInfo implements Serializable {
    public String email;
    public String firstName;
    public String lastName;
    public String phone;
}
