// Stand-in for the AndroidSwipeLayout library (not on Maven Central): the item manager for a BaseAdapter's swipe rows.
package com.daimajia.swipe.implments;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * Registers each new row's SwipeLayout with the manager and points recycled rows at the position
 * they now show, so every row opens or closes as the manager remembers that position.
 */
public class SwipeItemAdapterMangerImpl extends SwipeItemMangerImpl {

    public SwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        super(adapter);
    }

    /**
     * For a newly inflated row.
     */
    public void initialize(View convertView, int position) {
        int id = getSwipeLayoutId(position);
        SwipeLayout layout = (SwipeLayout) convertView.findViewById(id);
        if (layout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");
        SwipeItemMangerImpl.SwipeMemory swipeListener = new SwipeItemMangerImpl.SwipeMemory(position);
        SwipeItemMangerImpl.OnLayoutListener layoutListener = new SwipeItemMangerImpl.OnLayoutListener(position);
        layout.addSwipeListener(swipeListener);
        layout.addOnLayoutListener(layoutListener);
        layout.setTag(id, new SwipeItemMangerImpl.ValueBox(position, swipeListener, layoutListener));
        mShownLayouts.add(layout);
    }

    /**
     * For a recycled row.
     */
    public void updateConvertView(View convertView, int position) {
        int id = getSwipeLayoutId(position);
        SwipeLayout layout = (SwipeLayout) convertView.findViewById(id);
        if (layout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");
        SwipeItemMangerImpl.ValueBox box = (SwipeItemMangerImpl.ValueBox) layout.getTag(id);
        box.swipeMemory.setPosition(position);
        box.onLayoutListener.setPosition(position);
        box.position = position;
    }
}
