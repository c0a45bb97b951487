package com.fenrorio.cube.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorio.cube.R;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * ContactListAdapter's searchable contact list with a sticky header per first letter. In single
 * mode a tap hands the contact to the listener; in multi mode a tap toggles the contact's selected
 * flag, which lives on the contact itself and so survives filtering.
 */
public class ContactSearchAdapter extends ContactListAdapter implements StickyListHeadersAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<ContactInfo> contacts;
    private final boolean multiSelect;
    private final ContactSelectionListener listener;

    /**
     * Contacts picked on an earlier visit arrive already flagged as selected, so
     * previousSelectionCount needs no handling of its own.
     */
    public ContactSearchAdapter(Activity activity, ArrayList<ContactInfo> contacts, boolean multiSelect,
                                ContactSelectionListener listener, int previousSelectionCount) {
        super(activity, contacts);
        this.contacts = contacts;
        this.multiSelect = multiSelect;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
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
        convertView = super.getView(position, convertView, parent);
        final ContactInfo contactInfo = getContact(position);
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
        return Character.toUpperCase(getContact(position).getTag().charAt(0));
    }

    public interface ContactSelectionListener {
        void onContactSelected(ContactInfo contact);
    }
}
