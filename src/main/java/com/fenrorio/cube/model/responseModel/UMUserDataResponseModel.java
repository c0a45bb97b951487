/*
 * Holds four profile strings that are read only through getters. Since nothing here sets them,
 * each stays null unless deserialization fills it from the key of the same name.
 */
package com.fenrorio.cube.model.responseModel;

/**
 * The user's profile as the user service returns it.
 */
public class UMUserDataResponseModel {

    private String firstName;
    private String lastName;
    private String email;
    private String mobile;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
