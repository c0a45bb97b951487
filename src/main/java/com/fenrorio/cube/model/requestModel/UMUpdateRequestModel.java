package com.fenrorio.cube.model.requestModel;

/**
 * Body of the profile update; the user is found by mobile.
 */
public class UMUpdateRequestModel {

    String mobile;
    String email;
    String firstName;
    String lastName;

    public UMUpdateRequestModel(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
