package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Default mode is Single, which keeps one position in mOpenPosition. In Multiple, positions are
 * kept in the set mOpenPositions.
 */
public abstract class SwipeItemMangerImpl implements com.daimajia.swipe.interfaces.SwipeItemMangerInterface {

    protected BaseAdapter mAdapter;
    protected RecyclerView.Adapter mRecyclerAdapter;
    /**
     * -1 marks mOpenPosition as holding no position.
     */
    public final int INVALID_POSITION = -1;

    protected int mOpenPosition = INVALID_POSITION;
    protected Set<Integer> mOpenPositions = new HashSet<Integer>();
    protected Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

    private com.daimajia.swipe.util.Attributes.Mode mode = com.daimajia.swipe.util.Attributes.Mode.Single;

    /**
     * Throws IllegalArgumentException unless the adapter is non-null and implements
     * com.daimajia.swipe.interfaces.SwipeItemMangerInterface. mRecyclerAdapter stays null.
     */
    public SwipeItemMangerImpl(BaseAdapter adapter) {
        if (adapter == null)
            throw new IllegalArgumentException("Adapter can not be null");
        if (!(adapter instanceof com.daimajia.swipe.interfaces.SwipeItemMangerInterface))
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        this.mAdapter = adapter;
    }


    /**
     * mAdapter is tried before mRecyclerAdapter. The adapter must also implement
     * com.daimajia.swipe.interfaces.SwipeAdapterInterface, or the cast throws ClassCastException.
     * Returns -1 if neither is set.
     */
    public int getSwipeLayoutId(int position) {
        if(mAdapter != null) return ((com.daimajia.swipe.interfaces.SwipeAdapterInterface)mAdapter).getSwipeLayoutResourceId(position);
        else if(mRecyclerAdapter != null) return ((com.daimajia.swipe.interfaces.SwipeAdapterInterface)mRecyclerAdapter).getSwipeLayoutResourceId(position);
        else return -1;
    }

    /**
     * Layouts are compared by identity, so only the exact passed instance is skipped.
     */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : mShownLayouts)
            if (s != layout)
                s.close();
    }

    class SwipeMemory extends com.daimajia.swipe.SimpleSwipeListener {
        private int position;

        SwipeMemory(int pos) {
            position = pos;
        }

        @Override
        public void onClose(SwipeLayout layout) {

            // In Single mode, mOpenPosition is reset to -1 even if it held a different position.
            if (mode == com.daimajia.swipe.util.Attributes.Mode.Multiple)
                mOpenPositions.remove(position);
            else
                mOpenPosition = INVALID_POSITION;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {

            if (mode == com.daimajia.swipe.util.Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {

            // Other layouts must be handled before mOpenPosition records this position.
            if (mode == com.daimajia.swipe.util.Attributes.Mode.Multiple)
                mOpenPositions.add(position);
            else {
                closeAllExcept(layout);
                mOpenPosition = position;
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    class OnLayoutListener implements SwipeLayout.OnLayout {
        private int position;

        OnLayoutListener(int pos) {
            position = pos;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {

            if (isOpen(position)) {
                layout.open(false, false);
            } else {
                layout.close(false, false);
            }
        }
    }

    /**
     * In Single mode, only the position equal to mOpenPosition matches. While mOpenPosition is -1,
     * no real position does.
     */
    public boolean isOpen(int position) {
        return mode == com.daimajia.swipe.util.Attributes.Mode.Multiple ?
                mOpenPositions.contains(position) :
                mOpenPosition == position;
    }

    class ValueBox{
        SwipeMemory swipeMemory;
        OnLayoutListener onLayoutListener;
        int position;

        ValueBox(int position, SwipeMemory swipeListener, OnLayoutListener layoutListener) {
            this.swipeMemory = swipeListener;
            this.onLayoutListener = layoutListener;
            this.position = position;
        }
    }
}
