// Stand-in for the AndroidSwipeLayout library (not on Maven Central): a swipe listener that does nothing, for overriding.
package com.daimajia.swipe;

public class a_2 implements SwipeLayout.i {

    @Override
    public void a(SwipeLayout layout) {
    }

    @Override
    public void a(SwipeLayout layout, int surfaceLeft, int surfaceTop) {
    }

    @Override
    public void a(SwipeLayout layout, float xVelocity, float yVelocity) {
    }

    @Override
    public void b(SwipeLayout layout) {
    }

    @Override
    public void c(SwipeLayout layout) {
    }

    @Override
    public void d(SwipeLayout layout) {
    }
}
