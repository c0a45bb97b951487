// Stand-in for the AndroidSwipeLayout library (not on Maven Central): marks an adapter whose rows an item manager keeps open or closed.
package com.daimajia.swipe.interfaces;

public interface SwipeItemMangerInterface {
}
