/*
 * Shows a dialog that loads every phone-number row from the device contacts on a background task,
 * lists them with a search filter, and hands the chosen contacts to a ContactSelectionListener.
 * newInstance stores the limit and listener on the instance, and onCreateView binds the views,
 * hides the tag strip and submit button when the limit is 1 or less, and starts the loader. The
 * loader's onPostExecute then fills the list. With a limit above 1, taps toggle entries in
 * selectedContacts up to the limit, and the tag strip mirrors that list until submit; otherwise
 * the first tap reports one contact and closes. allContacts and selectedContacts are used both by
 * the loader thread and by the UI callbacks.
 */
package com.fenrorio.cube.fragments.dialogFragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.ContactListAdapter;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.MessageHelper;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.TagView;
import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to list contacts in the alert dialog boxes.
 * Will not function unless the {@link ContactSelectionListener} interface is implemented.
 */
public class ContactsDialogFragment extends DialogFragment {

    /**
     * Bound views are set by ButterKnife.bind in onCreateView and nulled in onDestroyView, so they
     * can be used only while the view exists.
     */
    @Bind(R.id.editText_search)
    CustomEditText editTextSearch;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.loader_layout)
    LinearLayout loaderLayout;
    @Bind(R.id.tags_view)
    TagView tagsView;
    @Bind(R.id.submit_button)
    CustomButton submitButton;

    private View rootView;
    /**
     * Filled on the loader thread with one entry per phone row, so a contact with two numbers
     * appears twice; it is handed to the adapter only once loading ends.
     */
    private List<ContactInfo> allContacts = new ArrayList<>();
    /**
     * Contacts currently picked. This same list object, not a copy, is passed to the listener.
     */
    private List<ContactInfo> selectedContacts = new ArrayList<>();
    private ContactListAdapter contactListAdapter;
    /**
     * When true, the loader marks rows whose name and number match an entry already in
     * selectedContacts, and the tags are redrawn after loading.
     */
    private boolean hasPreselectedContacts;
    /**
     * Held only on the instance and not in an arguments bundle, so a fragment the system recreates
     * has it null and onResume dismisses it.
     */
    private ContactSelectionListener selectionListener;
    /**
     * A value above 1 enables multi-select; 0 or 1, including the 0 left after recreation, means a
     * single tap selects and closes.
     */
    private int maxSelectableContacts;


    /**
     * The picker for one contact, or up to maxSelectableContacts; the selection goes to
     * selectionListener.
     */
    public static ContactsDialogFragment newInstance(int maxSelectableContacts, ContactSelectionListener selectionListener) {
        ContactsDialogFragment fragment = new ContactsDialogFragment();
        fragment.maxSelectableContacts = maxSelectableContacts;
        fragment.selectionListener = selectionListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the dialog attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_contact_dialog, container, false);
        ButterKnife.bind(this, rootView);
        // Single-select needs neither the tag strip nor a submit button, because one tap both
        // reports the contact and closes.
        if (!isMultiSelect()) {
            submitButton.setVisibility(View.GONE);
            tagsView.setVisibility(View.GONE);
        }
        // The scrolling movement method lets the tag strip scroll when the tags overflow its
        // height.
        tagsView.setMovementMethod(new ScrollingMovementMethod());
        // With nothing selected yet, this shows the single placeholder tag.
        refreshTags();

        // A load starts on every view creation, and its result is applied in onPostExecute, which
        // returns early if the views were unbound in the meantime.
        new ContactsLoaderTask(getActivity()).execute();
        return rootView;
    }

    private boolean isMultiSelect() {
        return maxSelectableContacts > 1;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked in onResume so that a dialog without a listener closes as soon as it shows, for
        // example after the system recreates it.
        if (selectionListener == null) {
            // No selection listener was provided :: Abort Immediately
            AppLogger.info("-- Forced Exit :: Interface implementation is NULL -- ");
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // request a window without the title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to be called before a content view is set, and the DialogFragment
        // sets the content after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void populateList(List<ContactInfo> list) {
        // A new adapter is built over the loaded list, and the search watcher below filters
        // through it.
        contactListAdapter = new ContactListAdapter(getActivity(), list);
        listView.setAdapter(contactListAdapter);
        listView.setOnItemClickListener(itemClickListener);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-runs the adapter's filter with the whole current query text;
                // which rows match is decided inside the adapter.
                contactListAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Handles a tap on a row. In multi-select it toggles the tapped contact and redraws the list;
     * in single-select it replaces the selection with that contact, reports it and closes.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactInfo thisContact = contactListAdapter.getContact(position);
            AppLogger.debug("-- Selected :: " + thisContact.getContactNumber() + " --");
            if (selectionListener != null) {
                if (isMultiSelect()) {
                    // Removal runs before the flag is cleared and addition after it is set, and
                    // removal matches by name and number.
                    if (thisContact.isSelected()) {
                        removeSelectedContact(thisContact);
                        thisContact.setIsSelected(false);
                    } else if (selectedContacts.size() < maxSelectableContacts) {
                        thisContact.setIsSelected(true);
                        addSelectedContact(thisContact);
                    } else {
                        MessageHelper.showMessage(getActivity(), getString(R.string.err_maxContactsCounts), false);
                    }
                    // Runs after each of the three branches so the rows' selected state matches
                    // the flags.
                    contactListAdapter.notifyDataSetChanged();
                } else {
                    // Cleared first so that the listener receives exactly one contact.
                    selectedContacts.clear();
                    addSelectedContact(thisContact);
                    selectionListener.onContactsSelected(selectedContacts);
                    dismiss();
                }
            } else {
                // Without a listener the tap cannot be reported, so an error message is shown and
                // the dialog closes.
                MessageHelper.showMessage(getActivity(), getString(R.string.err_readingContacts), false);
                ContactsDialogFragment.this.dismiss();
            }
        }
    };


    // To allow for MultiSelect on List
    private void addSelectedContact(ContactInfo thisContact) {
        selectedContacts.add(thisContact);
        refreshTags();
    }

    /**
     * Rebuilds every tag from selectedContacts on each change rather than editing one tag, with
     * names shrinking as the count grows through truncateName. With no selection, a single
     * placeholder tag is shown in the theme colour.
     */
    private void refreshTags() {
        if (selectedContacts.size() > 0) {
            TagView.TagItem[] tags = new TagView.TagItem[selectedContacts.size()];
            for (int i = 0; i < selectedContacts.size(); i++) {

                // Each name is cut to the limit for the current total. An 18-character name stays
                // whole when two contacts are selected, but becomes 8 characters plus ".." when
                // five are selected.
                tags[i] = new TagView.TagItem(truncateName(selectedContacts.size(),
                        selectedContacts.get(i).getContactName().toString()),
                        Color.parseColor(AppConfig.colorPrimary));
            }
            tagsView.setTags(tags, " ");
        } else{
            TagView.TagItem[] tag= new TagView.TagItem[1];
            tag[0]= new TagView.TagItem("Select Contacts", CommonUtils
                    .getColorCompat(getActivity(), R.color.app_pallet_theme_primary));
            tagsView.setTags(tag, " ");
        }

    }

    /**
     * Matches by name and number rather than by reference. Only the first match is removed, and
     * the tags are left untouched when nothing matches.
     */
    private void removeSelectedContact(ContactInfo thisContact) {
        int index = -1;
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (selectedContacts.get(i).getContactName()
                    .equals(thisContact.getContactName())
                    && selectedContacts.get(i).getContactNumber()
                    .equals(thisContact.getContactNumber())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            selectedContacts.remove(index);
            refreshTags();
        }

    }

    @OnClick(R.id.submit_button)
    public void onSubmitClicked(){
        if(selectionListener!=null){
            selectionListener.onContactsSelected(selectedContacts);
            dismiss();
        }else{
            MessageHelper.showMessage(getActivity(), getString(R.string.err_readingContacts), false);
            ContactsDialogFragment.this.dismiss();
        }
    }

    /**
     * Reads the phone rows off the UI thread into allContacts and shows the loader layout until
     * done; the callbacks that touch views run on the main thread.
     */
    private class ContactsLoaderTask extends AsyncTask<Void, Void, Integer> {

        private boolean cancelled = false;
        private Activity activity;
        private ContactsLoaderTask selfTask;

        public ContactsLoaderTask(Activity activity) {
            this.activity = activity;
            selfTask = this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the query so the user sees progress while the cursor is read.
            loaderLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Queries the phone data kind with all columns and no selection or sort order, so each
            // row is one number of one contact.
            Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            // A null cursor counts as zero contacts, which onContactsLoaded turns into the
            // no-contacts message and a dismissal.
            if (phones == null) {
                return 0;
            }

            // The loop also stops once cancelled is set, ending the read early.
            while (phones.moveToNext() && !cancelled) {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // PHOTO_URI is read only on Honeycomb and later; older platforms get null.
                String photo_uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)) : null;
                boolean isSelected = false;
                // Pre-selected rows are matched by name and number, the same key that
                // removeSelectedContact uses.
                if (hasPreselectedContacts) {
                    for (ContactInfo contact : selectedContacts) {
                        if (contact.getContactName().equals(name) && contact.getContactNumber().equals(phoneNumber)) {
                            isSelected = true;
                            break;
                        }
                    }
                }

                // The name is wrapped in a SpannableString, which refreshTags turns back into text
                // with toString; the last argument joins name and number with no separator.
                allContacts.add(new ContactInfo(new SpannableString(name), phoneNumber, photo_uri, isSelected, name + phoneNumber));
            }
            // Closed once the loop ends, whether it ran out of rows or stopped on cancel.
            phones.close();
            // The count decides in onContactsLoaded between the empty-contacts message and filling
            // the list.
            return allContacts.size();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling the load also closes the dialog.
            ContactsDialogFragment.this.dismiss();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A null bound view means onDestroyView has already unbound the fragment, so the
            // result is dropped instead of touching views that are gone.
            if (loaderLayout == null) {
                return;
            }

            onContactsLoaded(result);
        }

        /**
         * Hides the loader first. It then closes on cancel, or reports an empty contact list and
         * closes, or fills the list and, when pre-selected contacts exist, redraws the tags to
         * match them.
         */
        protected void onContactsLoaded(Integer result) {
            loaderLayout.setVisibility(View.GONE);
            if (cancelled) {
                onCancelled();
            } else if (result == 0) {
                // No Contacts were found
                MessageHelper.showMessage(activity, activity.getString(R.string.err_noContacts), false);
                ContactsDialogFragment.this.dismiss();
            } else {
                populateList(allContacts);
                if(hasPreselectedContacts) {
                    refreshTags();
                }
            }
        }
    }


    /**
     * Implemented by the caller. It receives the selected list when a contact is tapped in
     * single-select or when submit is pressed in multi-select.
     */
    public interface ContactSelectionListener {
        void onContactsSelected(List<ContactInfo> selectedContacts);

    }


    /**
     * Shortens text to the limit for selectedCount by keeping nameMaxLength - 2 characters and
     * adding "..", so the result is exactly the limit long. Example: three selected gives a limit
     * of 16, so a 20-character name becomes 14 characters plus "..".
     */
    public static String truncateName(int selectedCount, String text) {
        int selectedNameLength = text.length();
        int nameMaxLength = maxNameLength(selectedCount);

        if (selectedNameLength > nameMaxLength) {
            selectedNameLength = nameMaxLength - 2;
            text = text.substring(0, selectedNameLength) + "..";
        }
        return text;
    }


    /**
     * Maps the selected count to a name limit: 1 or 2 give 20, 3 gives 16, 4 gives 13, 5 gives 10,
     * and any other count, including 0 and 6 or more, gives 12.
     */
    public static int maxNameLength(int selectedCount) {
        int maxNameLength = 20;
        switch (selectedCount) {
            case 1:
            case 2:
                maxNameLength = 20;
                break;
            case 3:
                maxNameLength = 16;
                break;
            case 4:
                maxNameLength = 13;
                break;
            case 5:
                maxNameLength = 10;
                break;
            default:
                maxNameLength = 12;
                break;
        }
        return maxNameLength;
    }

}//End of Class
