package com.fenrorio.cube.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open and close through expandGroupAnimated and
 * collapseGroupAnimated; expanding also scrolls the opened group into view smoothly.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupAnimated(int groupPosition) {
        return expandGroup(groupPosition, true);
    }

    /**
     * A position outside the adapter's groups, such as -1 for "none yet", is ignored.
     */
    public boolean collapseGroupAnimated(int groupPosition) {
        return isGroupInRange(groupPosition) && collapseGroup(groupPosition);
    }

    private boolean isGroupInRange(int groupPosition) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        return adapter != null && groupPosition >= 0 && groupPosition < adapter.getGroupCount();
    }

    /**
     * Subclasses give the number of child rows of a group through getChildType(int) and build each
     * row in getRealChildView.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getChildType(int groupPosition);

        @Override
        public int getChildrenCount(int groupPosition) {
            return getChildType(groupPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }

}
