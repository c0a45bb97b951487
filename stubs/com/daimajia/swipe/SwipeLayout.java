// Stand-in for the AndroidSwipeLayout library (not on Maven Central): a row whose surface slides aside to show a bottom view.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The last child is the surface. A bottom view attached to an edge is shown while the surface is
 * dragged away from that edge or opened from code, and hidden again once it is closed.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Show mode: LayDown leaves the bottom view where the layout put it, under the surface;
     * PullOut slides it in next to the surface.
     */
    public enum ShowMode { LayDown, PullOut }

    /**
     * Drag edge: the side the bottom view comes in from.
     */
    public enum DragEdge { Left, Right }

    /**
     * Told at the end of every layout pass.
     */
    public interface OnLayout {
        void onLayout(SwipeLayout layout);
    }

    /**
     * Swipe listener. A drag or a notified open/close calls onStartOpen or onStartClose, then
     * onUpdate for every move of the surface, onHandRelease when the finger lifts after a drag,
     * and onOpen or onClose at the end.
     */
    public interface SwipeListener {
        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int surfaceLeft, int surfaceTop);

        void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity);

        void onOpen(SwipeLayout layout);

        void onStartOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);
    }

    private ShowMode showMode = ShowMode.PullOut;
    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> layoutListeners = new ArrayList<>();
    private final int touchSlop;
    /**
     * How far the surface is moved from where the layout put it: below 0 shows the Right bottom
     * view, above 0 the Left one.
     */
    private int offset;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /**
     * Attaches the bottom view shown from the given edge, replacing an earlier one there.
     */
    public void addDrag(DragEdge edge, View bottomView) {
        bottomViews.put(edge, bottomView);
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayout listener) {
        layoutListeners.add(listener);
    }

    /**
     * Closes smoothly and tells the swipe listeners.
     */
    public void close() {
        close(true, true);
    }

    /**
     * Opens towards the Right bottom view, or the Left one when there is no Right.
     */
    public void open(boolean smooth, boolean notify) {
        moveTo(bottomViews.containsKey(DragEdge.Right) ? minOffset() : maxOffset(), smooth, notify);
    }

    public void close(boolean smooth, boolean notify) {
        moveTo(0, smooth, notify);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The surface is back where the frame puts it; move it out again by the current offset.
        offset = clamp(offset);
        place(offset);
        for (OnLayout listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /**
     * A horizontal move past the touch slop starts a drag, which takes the gesture from the
     * children and the parent. On release the layout settles open when it is more than half open,
     * else closed.
     */
    private void track(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    setOffset(clamp(downOffset + (int) dx), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                        listener.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    }
                    int openOffset = offset < 0 ? minOffset() : maxOffset();
                    moveTo(Math.abs(offset) * 2 > Math.abs(openOffset) ? openOffset : 0, true, true);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
        }
    }

    private void moveTo(int target, boolean smooth, boolean notify) {
        if (animator != null) {
            animator.cancel();
        }
        if (!smooth || target == offset) {
            setOffset(target, notify);
            return;
        }
        final boolean notifyListeners = notify;
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue(), notifyListeners);
            }
        });
        animator.start();
    }

    /**
     * Leaving the closed place tells the listeners it starts opening, leaving the open place that
     * it starts closing; reaching either place tells them it is closed or open.
     */
    private void setOffset(int newOffset, boolean notify) {
        int oldOffset = offset;
        if (newOffset == oldOffset) return;
        List<SwipeListener> listeners = notify ? new ArrayList<>(swipeListeners) : new ArrayList<SwipeListener>();
        for (SwipeListener listener : listeners) {
            if (oldOffset == 0) {
                listener.onStartOpen(this);
            } else if (isOpenAt(oldOffset)) {
                listener.onStartClose(this);
            }
        }
        offset = newOffset;
        place(newOffset - oldOffset);
        View surface = getSurfaceView();
        for (SwipeListener listener : listeners) {
            listener.onUpdate(this, surface.getLeft(), surface.getTop());
        }
        for (SwipeListener listener : listeners) {
            if (newOffset == 0) {
                listener.onClose(this);
            } else if (isOpenAt(newOffset)) {
                listener.onOpen(this);
            }
        }
    }

    /**
     * Moves the surface by shift; in PullOut the bottom views follow it. A bottom view is visible
     * only while the surface is moved off its edge.
     */
    private void place(int shift) {
        View surface = getSurfaceView();
        if (surface == null) return;
        surface.offsetLeftAndRight(shift);
        for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
            View bottom = entry.getValue();
            boolean right = entry.getKey() == DragEdge.Right;
            if (showMode == ShowMode.PullOut) {
                int left = right ? surface.getRight() : surface.getLeft() - bottom.getMeasuredWidth();
                bottom.layout(left, bottom.getTop(), left + bottom.getMeasuredWidth(), bottom.getBottom());
            }
            bottom.setVisibility((right ? offset < 0 : offset > 0) ? VISIBLE : INVISIBLE);
        }
    }

    private boolean isOpenAt(int value) {
        return value != 0 && (value == minOffset() || value == maxOffset());
    }

    private int clamp(int value) {
        return Math.max(minOffset(), Math.min(maxOffset(), value));
    }

    private int minOffset() {
        View bottom = bottomViews.get(DragEdge.Right);
        return bottom == null ? 0 : -bottom.getMeasuredWidth();
    }

    private int maxOffset() {
        View bottom = bottomViews.get(DragEdge.Left);
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

}
