/*
 * Holds the signed-in user's profile as a row of the ActiveAndroid table user. saveUser clears the
 * table before inserting, so rows written through it leave at most one user, and findUser reads
 * that row back or returns null.
 */
package com.fenrorio.cube.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "user")
public class UserDetailsTable extends Model {

    @Column(name = "last_name")
    private String lastName;

    @Column(name = "first_name")
    private String firstName;

    @Column(name = "type")
    private String type;

    @Column(name = "email")
    private String email;

    @Column(name = "mobile")
    private String mobile;

    public UserDetailsTable() {
        super();
    }

    public UserDetailsTable(String lastName, String firstName, String type, String email, String mobile) {
        super();

        this.lastName = lastName;
        this.firstName = firstName;
        this.type = type;
        this.email = email;
        this.mobile = mobile;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getEmail() {
        return this.email;
    }

    public String getMobile() {
        return this.mobile;
    }

    /**
     * The user signs in with the mobile number, which is the identifier the user service knows
     * the user by.
     */
    public String getUserId() {
        return this.mobile;
    }

    /**
     * The delete must come first, since reversing the order would remove the user just saved. If
     * save fails after the delete, the table is left empty.
     */
    public static void saveUser(UserDetailsTable user) {
        deleteAll();
        user.save();
    }

    public static UserDetailsTable findUser() {
        List<UserDetailsTable> user = new Select()
                .from(UserDetailsTable.class)
                .execute();

        // An empty table yields null, so callers must check before use; with several rows, the
        // first in query order is returned.
        if (user == null || user.size() == 0) {
            return null;
        }

        return user.get(0);
    }

    /**
     * Deletes every user row; saveUser relies on this to keep a single profile.
     */
    public static void deleteAll() {

        new Delete().from(UserDetailsTable.class).execute();
    }

    @Override
    public String toString() {
        return "UserDetailsTable{" +
                "lastName='" + lastName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", type='" + type + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
