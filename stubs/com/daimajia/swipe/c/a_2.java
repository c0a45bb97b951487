// Stand-in for the AndroidSwipeLayout library (not on Maven Central): the item manager's mode.
package com.daimajia.swipe.c;

public class a_2 {
    /**
     * Single keeps at most one row open; Multiple lets any number stay open.
     */
    public enum a_3 { Single, Multiple }
}
