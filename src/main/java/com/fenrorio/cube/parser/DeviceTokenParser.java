/*
 * Plain holder for a device token record with its owner, type, flags, and created and updated
 * times stored as doubles.
 */
package com.fenrorio.cube.parser;

public class DeviceTokenParser {
    public double created;
    public double updated;
    public String _id;
    public String deviceToken;
    public boolean enabled;
    public boolean active;
    public String type;
    public String userId;

}
