package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;

/**
 * Error body of the payments summary, e.g. {"errors":{"email":"User does not exist"}}.
 */
public class MilaapSummaryError {

    @Expose
    private Errors errors;

    /**
     * @return The errors
     */
    public Errors getErrors ( ) {
        return errors;
    }

    public static class Errors {

        @Expose
        private String email;

        /**
         * @return The email
         */
        public String getEmail ( ) {
            return email;
        }

        @Override
        public String toString() {
            return "Errors{email='" + email + "'}";
        }
    }

}
