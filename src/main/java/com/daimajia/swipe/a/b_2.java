package com.daimajia.swipe.a;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Default mode is Single, which keeps one position in c. In Multiple, positions are kept in the
 * set d.
 */
public abstract class b_2 implements com.daimajia.swipe.b.b_2 {

    protected BaseAdapter f;
    protected RecyclerView.Adapter g;
    /**
     * -1 marks c as holding no position.
     */
    public final int b = -1;

    protected int c = b;
    protected Set<Integer> d = new HashSet<Integer>();
    protected Set<SwipeLayout> e = new HashSet<SwipeLayout>();

    private com.daimajia.swipe.c.a_2.a_3 a = com.daimajia.swipe.c.a_2.a_3.Single;

    /**
     * Throws IllegalArgumentException unless the adapter is non-null and implements
     * com.daimajia.swipe.b.b_2. g stays null.
     */
    public b_2(BaseAdapter adapter) {
        if (adapter == null)
            throw new IllegalArgumentException("Adapter can not be null");
        if (!(adapter instanceof com.daimajia.swipe.b.b_2))
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        this.f = adapter;
    }


    /**
     * f is tried before g. The adapter must also implement com.daimajia.swipe.b.a_2, or the cast
     * throws ClassCastException. Returns -1 if neither is set.
     */
    public int a(int position) {
        if(f != null) return ((com.daimajia.swipe.b.a_2)f).b(position);
        else if(g != null) return ((com.daimajia.swipe.b.a_2)g).b(position);
        else return -1;
    }

    /**
     * Layouts are compared by identity, so only the exact passed instance is skipped.
     */
    public void a(SwipeLayout layout) {
        for (SwipeLayout s : e)
            if (s != layout)
                s.i();
    }

    class b_3 extends com.daimajia.swipe.a_2 {
        /**
         * This b hides the outer b, so outer members are reached through b_2.this.
         */
        private int b;

        b_3(int pos) {
            b = pos;
        }

        @Override
        public void a(SwipeLayout layout) {

            // In Single mode, c is reset to -1 even if it held a different position.
            if (b_2.this.a == com.daimajia.swipe.c.a_2.a_3.Multiple)
                b_2.this.d.remove(b);
            else
                b_2.this.c = b_2.this.b;
        }

        @Override
        public void c(SwipeLayout layout) {

            if (b_2.this.a == com.daimajia.swipe.c.a_2.a_3.Single) {
                b_2.this.a(layout);
            }
        }

        @Override
        public void b(SwipeLayout layout) {

            // Other layouts must be handled before c records this position.
            if (b_2.this.a == com.daimajia.swipe.c.a_2.a_3.Multiple)
                b_2.this.d.add(b);
            else {
                b_2.this.a(layout);
                b_2.this.c = b;
            }
        }

        public void a(int position) {
            this.b = position;
        }
    }

    class a_2 implements SwipeLayout.c_2 {
        private int b;

        a_2(int pos) {
            b = pos;
        }

        public void a(int position) {
            this.b = position;
        }

        @Override
        public void a(SwipeLayout layout) {

            if (b_2.this.b(b)) {
                layout.a(false, false);
            } else {
                layout.b(false, false);
            }
        }
    }

    /**
     * In Single mode, only the position equal to c matches. While c is -1, no real position does.
     */
    public boolean b(int position) {
        return a == com.daimajia.swipe.c.a_2.a_3.Multiple ?
                d.contains(position) :
                c == position;
    }

    class c_2{
        b_3 b;
        a_2 a;
        int c;

        c_2(int position, b_3 swipeListener, a_2 layoutListener) {
            this.b = swipeListener;
            this.a = layoutListener;
            this.c = position;
        }
    }
}
