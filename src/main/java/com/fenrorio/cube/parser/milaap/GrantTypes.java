/*
 * The constant names are lowercase, so name() returns refresh_token or onetimepass exactly as
 * written.
 */
package com.fenrorio.cube.parser.milaap;

public enum GrantTypes {
    refresh_token, onetimepass
}
