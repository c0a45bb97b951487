// Stand-in for the AndroidSwipeLayout library (not on Maven Central): an adapter that names the SwipeLayout of its rows.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    /**
     * The id of the SwipeLayout in the row at this position.
     */
    int getSwipeLayoutResourceId(int position);
}
