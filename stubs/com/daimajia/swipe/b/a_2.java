// Stand-in for the AndroidSwipeLayout library (not on Maven Central): an adapter that names the SwipeLayout of its rows.
package com.daimajia.swipe.b;

public interface a_2 {
    /**
     * The id of the SwipeLayout in the row at this position.
     */
    int b(int position);
}
