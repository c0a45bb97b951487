/*
 * Shows promo images in a list. Each row's image is loaded asynchronously by URL, and tapping the
 * image opens the reminder add/edit screen with that promo's category. Rows and holders are
 * reused. Each bind therefore re-tags the image view with its item, which the load callback
 * checks, and replaces the click listener, so a reused row acts only for the item it currently
 * shows.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.database.PromoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PromoListAdapter extends ArrayAdapter<PromoItem> {

    /**
     * Holds the row's image view and lives in the row's tag.
     */
    static class ViewHolder {
        @Bind(R.id.promoImage)
        ImageView promoImage;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Context context;


    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PromoItem item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_promo_view, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holderRef = holder;
        // The check in the callback compares references, so it matches this exact item object, not
        // an equal one.
        holderRef.promoImage.setTag(item);
        // Loading is asynchronous. The callback writes into the holder captured here, which
        // belongs to the view returned by this call, only while that row still shows this item.
        ImageLoader.getInstance().loadImage(item.getImageUrl(), displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (holderRef.promoImage.getTag() == item) {
                    holderRef.promoImage.setImageBitmap(loadedImage);
                }
            }
        });

        // A new listener is set on every bind, replacing the previous one, so a recycled row opens
        // the category of the item it now shows.
        holder.promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReminder(item.getCategory());
            }
        });

        return convertView;
    }

    private void openReminder(String category) {
        // The category reaches the reminder screen under the extra key extra_category.
        Intent intent = new Intent(context, CCEasyBillsAddEditReminderActivity.class);
        intent.putExtra("extra_category", category);
        context.startActivity(intent);
    }

    protected PromoListAdapter() {
        super(null, 0);
    }
}
