/*
 * Maps contact rows (name, initials, number, image, timestamp) to contact_info_table; the only
 * operation shown is deleteAll.
 */
package com.fenrorio.cube.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

@Table(name = "contact_info_table")
public class ContactInfoTable extends Model {

    @Column(name = "contact_name")
    private String contactName;

    @Column(name = "contact_initials")
    private String contactInitials;

    @Column(name = "contact_number")
    private String contactNumber;

    @Column(name = "contact_image")
    private String contactImage;

    @Column(name = "time_stamp")
    private long timestamp;

    /**
     * Removes every contact row in one statement.
     */
    public static void deleteAll() {
        new Delete().from(ContactInfoTable.class).execute();
    }
}
