package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;

/**
 * An auto-lend subscription: its id and the amount lent each time.
 */
public class MilaapAutoLendResponse {

    @Expose
    private Integer id;
    @Expose
    private Integer amount;

    /**
     * @return The id
     */
    public Integer getId ( ) {
        return id;
    }

    /**
     * @return The amount
     */
    public Integer getAmount ( ) {
        return amount;
    }

}
