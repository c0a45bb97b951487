/*
 * Lists contacts in name order and narrows them by a name search. The full list passed in stays as
 * the filter source, while displayedContacts holds what getCount, getItem and getView use. The
 * constructor copies and sorts that list, and each published filter result replaces it and is
 * sorted again with the same comparator. getView draws each row with name, number and optional
 * image, in a color chosen by the contact's selected flag.
 */
package com.fenrorio.cube.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.List;

import logging.core.AppLogger;

public class ContactListAdapter extends BaseAdapter implements Filterable {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final int normalColor;
    private final int selectedColor;
    private List<ContactInfo> contacts;
    /**
     * Starts as a separate copy so that sorting it never reorders the caller's list; later it is
     * replaced by the list a filter pass built.
     */
    private List<ContactInfo> displayedContacts = new ArrayList();
    /**
     * Orders by lower-cased name. A null name sorts as an empty name.
     */
    Comparator<ContactInfo> comparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return this.compareByName((ContactInfo)lhs, (ContactInfo)rhs);
        }

        public int compareByName(ContactInfo one, ContactInfo other) {
            int res = 0;

            // A NullPointerException, such as one from a null contact, is logged, and the pair
            // then counts as equal (0).
            try {
                res = (one.getContactName() == null ? "" : one.getContactName().toString().toLowerCase()).compareTo(other.getContactName() == null ? "" : other.getContactName().toString().toLowerCase());
            } catch (NullPointerException e) {
                AppLogger.d(Log.getStackTraceString(e));
            }

            return res;
        }
    };

    /**
     * Returns the contact at that position of the displayed list, not of the full list.
     */
    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactListAdapter(Activity activity, List<ContactInfo> contacts) {
        this.activity = activity;
        this.contacts = contacts;
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copies and then sorts, so the list is in name order before the first getView.
        this.displayedContacts.addAll(contacts);
        Collections.sort(this.displayedContacts, comparator);
        this.normalColor = this.activity.getResources().getColor(R.color.dark_chocolate);
        this.selectedColor = this.activity.getResources().getColor(R.color.light_grey);
    }

    @Override
    public int getCount() {
        return displayedContacts.size();
    }

    public ContactInfo getContact(int index) {
        return displayedContacts.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only new rows are inflated; recycled ones get their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inflater_contact_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ContactInfo contactInfo = getContact(position);
        viewHolder.nameTextView.setText(contactInfo.getContactName());
        viewHolder.numberTextView.setText(contactInfo.getContactNumber());
        // A failed image load is logged, and the image view is cleared.
        if (contactInfo.getContactImage() != null) {
            try {
                viewHolder.imageView.setImageBitmap(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(contactInfo.getContactImage())));
            } catch (IOException e) {
                e.printStackTrace();
                viewHolder.imageView.setImageBitmap(null);
            }
        } else {
            viewHolder.imageView.setImageBitmap(null);
        }

        // Each branch sets both colors because a recycled row keeps the colors of its previous
        // contact.
        if (contactInfo.isSelected()) {
            viewHolder.nameTextView.setTextColor(this.selectedColor);
            viewHolder.numberTextView.setTextColor(this.selectedColor);
        } else {
            viewHolder.nameTextView.setTextColor(this.normalColor);
            viewHolder.numberTextView.setTextColor(this.normalColor);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Every filter reads the full contacts list, so a narrower
        // search is not limited to the previous result.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no match, the displayed list is left as it was, and observers are told the
                // data set is invalidated rather than changed.
                if (results.count == 0) {
                    notifyDataSetInvalidated();
                } else {
                    // The filtered list replaces displayedContacts and is sorted on the main
                    // thread before the views refresh.
                    displayedContacts = (List<ContactInfo>) results.values;
                    Collections.sort(displayedContacts, comparator);
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() != 0) {
                    List<ContactInfo> contactList = new ArrayList<ContactInfo>();

                    // Lower-cases the constraint once so each name is compared in lower case. A
                    // contact matches when the search text appears anywhere in its name, so "an"
                    // matches "Dana" and "Anna"; numbers are not searched.
                    constraint = constraint.toString().toLowerCase();
                    for (ContactInfo contact : contacts) {
                        String userName = contact.getContactName().toString().toLowerCase();

                        if (userName.contains(constraint.toString())) {
                            contactList.add(contact);
                        }
                    }
                    results.count = contactList.size();
                    results.values = contactList;
                } else {
                    // A null or empty constraint returns a copy of the source list. The sort
                    // in publishResults then reorders that copy.
                    results.values = new ArrayList<ContactInfo>(contacts);
                    results.count = contacts.size();
                }
                return results;
            }
        };
    }

    public class ViewHolder {
        @Bind(R.id.imageView_image)
        ImageView imageView;

        @Bind(R.id.textView_number)
        CustomTextView numberTextView;

        @Bind(R.id.textView_name)
        CustomTextView nameTextView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
