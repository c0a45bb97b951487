/*
 * Wraps a list of SmsDataModel entries so it can be passed around as one object, storing and
 * returning the caller's list by reference.
 */
package com.fenrorio.cube.model;

import java.util.List;

public class UsefulSmsDataContainer {

    List<SmsDataModel> usefulModels;

    public UsefulSmsDataContainer(List<SmsDataModel> usefulModels) {
        this.usefulModels = usefulModels;
    }

    public List<SmsDataModel> getUsefulModels() {
        return usefulModels;
    }

    public void setUsefulModels(List<SmsDataModel> usefulModels) {
        this.usefulModels = usefulModels;
    }
}
