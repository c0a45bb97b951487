package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;

/**
 * The borrower's photo URLs in two sizes.
 */
public class Photos {

    @Expose
    private String small;
    @Expose
    private String medium;

    /**
     * @return The small
     */
    public String getSmall ( ) {
        return small;
    }

    /**
     * @return The medium
     */
    public String getMedium ( ) {
        return medium;
    }

}
