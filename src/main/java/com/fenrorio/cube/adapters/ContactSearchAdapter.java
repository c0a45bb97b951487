package com.fenrorio.cube.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.fenrorio.cube.R;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.widgets.CustomTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.core.AppLogger;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Searchable contact list, kept in the order it is given (sorted by tag), with a sticky header per
 * first letter. In single mode a tap hands the contact to the listener; in multi mode a tap
 * toggles the contact's selected flag, which lives on the contact itself and so survives
 * filtering.
 */
public class ContactSearchAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final ArrayList<ContactInfo> contacts;
    private List<ContactInfo> displayedContacts;
    private final boolean multiSelect;
    private final ContactSelectionListener listener;
    private final int normalColor;
    private final int selectedColor;

    /**
     * Contacts picked on an earlier visit arrive already flagged as selected, so
     * previousSelectionCount needs no handling of its own.
     */
    public ContactSearchAdapter(Activity activity, ArrayList<ContactInfo> contacts, boolean multiSelect,
                                ContactSelectionListener listener, int previousSelectionCount) {
        this.activity = activity;
        this.contacts = contacts;
        this.displayedContacts = contacts;
        this.multiSelect = multiSelect;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.normalColor = activity.getResources().getColor(R.color.dark_chocolate);
        this.selectedColor = activity.getResources().getColor(R.color.light_grey);
    }

    @Override
    public int getCount() {
        return displayedContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<ContactInfo> getAllContacts() {
        return contacts;
    }

    /**
     * Selected contacts among all of them, whatever the current search shows.
     */
    public ArrayList<ContactInfo> getSelectedContacts() {
        ArrayList<ContactInfo> selected = new ArrayList<>();
        for (ContactInfo contact : contacts) {
            if (contact.isSelected()) {
                selected.add(contact);
            }
        }
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inflater_contact_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ContactInfo contactInfo = displayedContacts.get(position);
        viewHolder.nameTextView.setText(contactInfo.getContactName());
        viewHolder.numberTextView.setText(contactInfo.getContactNumber());
        if (contactInfo.getContactImage() != null) {
            try {
                viewHolder.imageView.setImageBitmap(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(contactInfo.getContactImage())));
            } catch (IOException e) {
                AppLogger.error("Contact image not loaded", e);
            }
        } else {
            viewHolder.imageView.setImageBitmap(null);
        }
        int color = contactInfo.isSelected() ? selectedColor : normalColor;
        viewHolder.nameTextView.setTextColor(color);
        viewHolder.numberTextView.setTextColor(color);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiSelect) {
                    contactInfo.setIsSelected(!contactInfo.isSelected());
                    notifyDataSetChanged();
                } else if (listener != null) {
                    listener.onContactSelected(contactInfo);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_easy_bill_reminder_header_row, parent, false);
        }
        CustomTextView header = (CustomTextView) convertView.findViewById(R.id.textViewRemidersHeader);
        header.setText(String.valueOf((char) getHeaderId(position)));
        return convertView;
    }

    /**
     * The upper-cased first letter of the tag, which starts with the name.
     */
    @Override
    public long getHeaderId(int position) {
        return Character.toUpperCase(displayedContacts.get(position).getTag().charAt(0));
    }

    /**
     * Matches a case-insensitive substring of the name, like ContactListAdapter; an empty search
     * shows every contact again.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ContactInfo> contactList = contacts;
                if (constraint != null && constraint.length() != 0) {
                    String search = constraint.toString().toLowerCase();
                    contactList = new ArrayList<>();
                    for (ContactInfo contact : contacts) {
                        if (contact.getContactName().toString().toLowerCase().contains(search)) {
                            contactList.add(contact);
                        }
                    }
                }
                results.values = contactList;
                results.count = contactList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                displayedContacts = (List<ContactInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface ContactSelectionListener {
        void onContactSelected(ContactInfo contact);
    }

    static class ViewHolder {
        ImageView imageView;
        CustomTextView numberTextView;
        CustomTextView nameTextView;

        ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView_image);
            numberTextView = (CustomTextView) view.findViewById(R.id.textView_number);
            nameTextView = (CustomTextView) view.findViewById(R.id.textView_name);
        }
    }
}
