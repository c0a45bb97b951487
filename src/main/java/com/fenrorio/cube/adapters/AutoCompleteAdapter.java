/*
 * Supplies contact rows for an auto-complete field, where the adapter's own item list starts empty
 * and is filled only by filtering. The constructor keeps the full contact list and resolves two
 * text colors. getFilter hands out one shared ContactFilter: its performFiltering picks matches
 * from the full list, and its publishResults sorts them by name and replaces the adapter's items.
 * getView then draws each shown contact with its name, number and optional image, in a color that
 * depends on its selected flag.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.widgets.CustomTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AutoCompleteAdapter extends ArrayAdapter<ContactInfo> implements Filterable {

    private int normalColor;
    private int selectedColor;
    private ContactFilter filter;
    private ArrayList<ContactInfo> contacts;

    /**
     * Passes 0 as the layout resource and no items, so getCount stays zero until the first
     * published filter result; contacts is kept as the source that every filter pass reads.
     */
    protected AutoCompleteAdapter(Context context, ArrayList<ContactInfo> contacts) {
        super(context, 0);
        this.contacts = contacts;
        this.normalColor = context.getResources().getColor(R.color.dark_chocolate);
        this.selectedColor = context.getResources().getColor(R.color.light_grey);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ContactInfoViewHolder viewHolder;
        // Only a new row is inflated and bound; a recycled row gets its holder back from the tag.
        if(view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.inflater_contact_list_item, viewGroup, false);
            viewHolder = new ContactInfoViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ContactInfoViewHolder)view.getTag();
        }

        ContactInfo contactInfo = getItem(position);
        viewHolder.nameTextView.setText(contactInfo.getContactName());
        viewHolder.numberTextView.setText(contactInfo.getContactNumber());
        // The image string is parsed as a URI and loaded through the content resolver. A failed
        // load is logged, and the image view is cleared.
        if (contactInfo.getContactImage() != null) {
            try {
                viewHolder.imageView.setImageBitmap(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.parse(contactInfo.getContactImage())));
            } catch (IOException e) {
                e.printStackTrace();
                viewHolder.imageView.setImageBitmap(null);
            }
        } else {
            viewHolder.imageView.setImageBitmap(null);
        }

        // Both colors are set in each branch because a recycled row keeps the colors of the
        // contact it showed before.
        if (contactInfo.isSelected()) {
            viewHolder.nameTextView.setTextColor(this.selectedColor);
            viewHolder.numberTextView.setTextColor(this.selectedColor);
        } else {
            viewHolder.nameTextView.setTextColor(this.normalColor);
            viewHolder.numberTextView.setTextColor(this.normalColor);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so repeated getFilter calls share one filter.
        if (filter == null) {
            filter = new ContactFilter();
        }

        return filter;
    }

    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // An empty or null prefix leaves results at count 0, so publishResults clears the list
            // and nothing is suggested.
            if (!TextUtils.isEmpty(prefix)) {
                ArrayList<ContactInfo> contactsList = new ArrayList<>();
                for(int index = 0; index < contacts.size(); index ++) {
                    // A contact matches on any of three tests: the lower-cased name starts with
                    // the prefix, a word inside the name starts with it (a space followed by the
                    // prefix), or the number starts with the prefix as typed. For example, prefix
                    // "jo" matches "John Lee" and "Mary Jones" but not "Bjorn".
                    if (contacts.get(index).getContactName().toString().toLowerCase().startsWith(prefix.toString().toLowerCase()) ||
                            contacts.get(index).getContactName().toString().toLowerCase().contains(" "+prefix.toString().toLowerCase()) ||
                            contacts.get(index).getContactNumber().startsWith(prefix.toString())) {
                        contactsList.add(contacts.get(index));
                    }
                }
                results.values = contactsList;
                results.count = contactsList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The old items are removed before any new ones are added, so a result with no matches
            // leaves the list empty.
            clear();
            if (results != null && results.count > 0) {
                ArrayList<ContactInfo> filterList = (ArrayList<ContactInfo>) results.values;
                // Sorts by name ignoring case; for example, "bob", "Alice" becomes "Alice", "bob".
                if(filterList.size() > 1) {
                    Collections.sort(filterList, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return this.compareByName((ContactInfo)lhs, (ContactInfo)rhs);
                        }

                        public int compareByName(ContactInfo one, ContactInfo other) {
                            return (one.getContactName()+"").compareToIgnoreCase(other.getContactName()+"");
                        }
                    });
                }
                addAll(filterList);
            }
            notifyDataSetChanged();
        }
    }

    public class ContactInfoViewHolder {
        @Bind(R.id.imageView_image)
        ImageView imageView;

        @Bind(R.id.textView_number)
        CustomTextView numberTextView;

        @Bind(R.id.textView_name)
        CustomTextView nameTextView;

        ContactInfoViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
