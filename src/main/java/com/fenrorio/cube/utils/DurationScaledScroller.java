/*
 * A Scroller whose scroll durations are scaled by speedFactor. For example, 250 ms with factor 2.0
 * becomes 500 ms, and the result is truncated to an int.
 */
package com.fenrorio.cube.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaledScroller extends Scroller {
    private double speedFactor = 1d;

    public DurationScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setSpeedFactor(double factor) {
        speedFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int)(duration * speedFactor));
    }
}
