// Stand-in for the AndroidSwipeLayout library (not on Maven Central): the item manager for a BaseAdapter's swipe rows.
package com.daimajia.swipe.a;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * Registers each new row's SwipeLayout with the manager and points recycled rows at the position
 * they now show, so every row opens or closes as the manager remembers that position.
 */
public class a_2 extends b_2 {

    public a_2(BaseAdapter adapter) {
        super(adapter);
    }

    /**
     * For a newly inflated row.
     */
    public void a(View convertView, int position) {
        int id = a(position);
        SwipeLayout layout = (SwipeLayout) convertView.findViewById(id);
        if (layout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");
        b_2.b_3 swipeListener = new b_2.b_3(position);
        b_2.a_2 layoutListener = new b_2.a_2(position);
        layout.a(swipeListener);
        layout.a(layoutListener);
        layout.setTag(id, new b_2.c_2(position, swipeListener, layoutListener));
        e.add(layout);
    }

    /**
     * For a recycled row.
     */
    public void b(View convertView, int position) {
        int id = a(position);
        SwipeLayout layout = (SwipeLayout) convertView.findViewById(id);
        if (layout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");
        b_2.c_2 box = (b_2.c_2) layout.getTag(id);
        box.b.a(position);
        box.a.a(position);
        box.c = position;
    }
}
