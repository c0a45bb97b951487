/*
 * Feeds a grid of category items from CategoryItem.buildDefaultList, showing each as an icon with
 * its display name. The item list is fixed at construction, so getCount, getItem and getView all
 * read the same unchanging list, with the position serving as the item id. The constructor also
 * reads the display width of the hosting activity into screenWidth.
 */
package com.fenrorio.cube.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.menu.CategoryItem;
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.ArrayList;

public class EasyBillGridAdapter extends BaseAdapter {

    private int screenWidth;
    private Context context;

    private ArrayList<CategoryItem> items;
    private LayoutInflater inflater;

    /**
     * The context must be an Activity; loadScreenWidth casts it and throws ClassCastException
     * otherwise.
     */
    public EasyBillGridAdapter(Context context) {
        this.context = context;
        items = CategoryItem.buildDefaultList(context);
        inflater = LayoutInflater.from(context);
        loadScreenWidth();
    }

    private void loadScreenWidth() {
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        // getSize fills the Point with the display size in pixels, and only the width (x) is kept.
        display.getSize(displaySize);
        screenWidth = displaySize.x;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEasyBillItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CategoryItem getEasyBillItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EasyBillViewHolder viewHolder;
        // A new cell is inflated and bound only when no recycled view is offered; recycled cells
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_easy_bill_grid_item, parent, false);
            viewHolder = new EasyBillViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EasyBillViewHolder) convertView.getTag();
        }

        CategoryItem item = getEasyBillItem(position);

        viewHolder.textViewEasyBillItem.setText(item.getDisplayName());
        viewHolder.imageViewEasyBillItem.setImageResource(item.getIconRes());

        return convertView;
    }

    public class EasyBillViewHolder {
        @Bind(R.id.imageViewEasyBillItem)
        ImageView imageViewEasyBillItem;

        @Bind(R.id.textViewEasyBillItem)
        CustomTextView textViewEasyBillItem;


        public EasyBillViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

}
