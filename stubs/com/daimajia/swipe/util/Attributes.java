// Stand-in for the AndroidSwipeLayout library (not on Maven Central): the item manager's mode.
package com.daimajia.swipe.util;

public class Attributes {
    /**
     * Single keeps at most one row open; Multiple lets any number stay open.
     */
    public enum Mode { Single, Multiple }
}
