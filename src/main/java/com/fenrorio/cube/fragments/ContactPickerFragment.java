/*
 * Lets the user pick one or more phone contacts for the hosting CCContactPickerActivity, which
 * owns the selection list and the maximum count. onCreateView binds the views, sets up the
 * toolbar, shows the current selection as tags and starts ContactLoader. ContactLoader reads phone
 * numbers from the contacts provider off the main thread, marks entries that are already selected
 * and then fills a filterable list. In single-select mode a tap replaces the selection and returns
 * it at once. In multi-select mode taps toggle entries up to the limit, and submit or done returns
 * the selection.
 */
package com.fenrorio.cube.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import logging.core.AppLogger;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCContactPickerActivity;
import com.fenrorio.cube.adapters.ContactListAdapter;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.MessageHelper;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPickerFragment extends Fragment {

    @Bind(R.id.toolbar)Toolbar toolbar;
    @Bind(R.id.editText_search)CustomEditText editTextSearch;
    @Bind(R.id.listView)ListView listView;
    @Bind(R.id.loader_layout)LinearLayout loaderLayout;
    @Bind(R.id.tags_view)TagView tagsView;
    @Bind(R.id.submit_button)CustomButton submitButton;
    /**
     * ContactLoader fills this list on its background thread and passes it to the adapter in
     * onPostExecute.
     */
    private List<ContactInfo> contacts = new ArrayList<ContactInfo>();

    private ContactListAdapter contactAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact_dialog, container, false);
        ButterKnife.bind(this, v);

        // With a maximum of one contact there is nothing to gather, so the submit button and tag
        // strip are hidden and a tap returns the choice at once.
        if(!isMultiSelect()){
            submitButton.setVisibility(View.GONE);
            tagsView.setVisibility(View.GONE);
        }

        if (toolbar != null) {
            ((CCContactPickerActivity)getActivity()).setSupportActionBar(toolbar);
            ((CCContactPickerActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((CCContactPickerActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((CCContactPickerActivity)getActivity()).getSupportActionBar().setTitle("Select Contact");
        }

        // A scrolling movement method lets the tag strip scroll when the tags overflow it.
        tagsView.setMovementMethod(new ScrollingMovementMethod());
        // Tags are drawn before loading, so the previous selection or the placeholder shows while
        // contacts load.
        refreshTags();
        // Loading runs off the main thread; the list and the search box are wired only once it
        // finishes, in setupList.
        new ContactLoader(getActivity()).execute();
        return v;
    }

    /**
     * Multi-select means the host allows more than one contact: a maximum of 3 turns on the tags
     * and submit, while a maximum of 1 does not. Every cast in this class assumes the host is a
     * CCContactPickerActivity.
     */
    private boolean isMultiSelect(){
        return ((CCContactPickerActivity)getActivity()).getMaxSelection() > 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.doneButton)
    public void onDoneClicked(){
      // Done and submit do the same thing: both return the current selection to the host.
      onSubmitClicked();
    }

    /**
     * Each change to the search text is passed to the adapter's Filter, so the list narrows as the
     * user types; the matching itself is done by ContactListAdapter.
     */
    private void setupList(List<ContactInfo> contactList){

        contactAdapter = new ContactListAdapter(getActivity(), contactList);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(itemClickListener);

        editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //filter based on the text entered by user.
                contactAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The contact is taken from the adapter by position, not from contacts directly.
            ContactInfo clickedItem = contactAdapter.getContact(position);
            AppLogger.debug("-- Selected :: " + clickedItem.getContactNumber() + " --");
            // In multi-select a tap toggles the contact: a selected one is removed, and an
            // unselected one is added only while the selection is below the maximum. With a
            // maximum of 3 and three already chosen, a fourth tap shows the limit error instead.
            if(isMultiSelect()){
                if(clickedItem.isSelected()){
                    removeContact(clickedItem);
                    clickedItem.setIsSelected(false);
                } else{
                    if(((CCContactPickerActivity)getActivity()).getPreviousSelection().size() < ((CCContactPickerActivity)getActivity()).getMaxSelection()){
                        clickedItem.setIsSelected(true);
                        addContact(clickedItem);
                    } else{
                        MessageHelper.showMessage(getActivity(), getString(R.string.err_maxContactsCounts), false);
                    }
                }
                // Redraws the rows so the changed selected flag shows.
                contactAdapter.notifyDataSetChanged();

            } else{
                ((CCContactPickerActivity)getActivity()).getPreviousSelection().clear();
                // Single-select replaces any earlier choice with this one contact and returns it
                // to the host at once.
                addContact(clickedItem);
                ((CCContactPickerActivity)getActivity()).returnSelection(((CCContactPickerActivity)getActivity()).getPreviousSelection());
            }
        }
    };

    /**
     * doInBackground reads the contacts and returns how many were loaded; onPreExecute and
     * onPostExecute run on the main thread to show and hide the loader layout.
     */
    private class ContactLoader extends AsyncTask<Void, Void, Integer> {

        private Activity activity;
        private ContactLoader loaderTask;
        private boolean cancelled = false;

        public ContactLoader(Activity activity) {
            this.activity = activity;
            this.loaderTask = this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                // A null projection asks for every column of the phone-data table; each row is one
                // phone number, so a contact with two numbers gives two rows.
                Cursor c = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                Map<String,Boolean> uniquePhoneNumbers = new HashMap<String,Boolean>();
                while (c.moveToNext() && !cancelled) {

                    String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String photoUri = null;
                    // PHOTO_URI exists only from Honeycomb on, so older devices leave photoUri
                    // null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        photoUri = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    }

                    boolean isSelected = false;
                    // A row is marked selected when both its name and its number equal an entry in
                    // the host's selection, so reopening the picker keeps earlier choices checked.
                    if(((CCContactPickerActivity)getActivity()).hasPreviousSelection()){
                        for(ContactInfo contactInfo : ((CCContactPickerActivity)getActivity()).getPreviousSelection()){
                            if(contactInfo.getContactName().equals(name) && contactInfo.getContactNumber().equals(number)){
                                isSelected = true;
                                break;
                            }
                        }
                    }
                    // keep only the first entry for each phone number
                    if(!uniquePhoneNumbers.containsKey(number)){
                        // Numbers are compared exactly as stored, so the same number written with
                        // different spacing counts as a different number.
                        uniquePhoneNumbers.put(number,true);
                        contacts.add(new ContactInfo(new SpannableString(name), number, photoUri, isSelected, name + number));
                    }

                }
                c.close();

            } catch (NullPointerException e){
                AppLogger.error(Log.getStackTraceString(e));
                // Returning 0 on a provider failure makes onPostExecute show the no-contacts
                // message instead of a list.
                return 0;
            } catch (IllegalStateException e1){
                AppLogger.error(Log.getStackTraceString(e1));
                return 0;
            }

            // The count tells onPostExecute whether any contact was read.
            return contacts.size();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // NullPointerException and IllegalStateException are caught and logged; either one can
            // happen if the view has been unbound or the activity is gone by the time loading
            // ends.
            try {
                loaderLayout.setVisibility(View.GONE);
                if (cancelled) {
                    onCancelled();
                } else {
                    // A count of 0, from an empty phone book or a failed query, shows the
                    // no-contacts message and leaves the list without an adapter.
                    if (result == 0) {
                        MessageHelper.showMessage(activity, activity.getString(R.string.err_noContacts), true);
                    } else {
                        setupList(contacts);
                        // Tags are redrawn after loading only when there is a previous selection.
                        if(((CCContactPickerActivity)getActivity()).hasPreviousSelection()){
                            refreshTags();
                        }
                    }
                }
            } catch (NullPointerException e){
                AppLogger.error(Log.getStackTraceString(e));
            } catch (IllegalStateException e1){
                AppLogger.error(Log.getStackTraceString(e1));
            }
        }

    }

    /**
     * The contact is added to the host's own list, so the host sees the change at once and later
     * returns it.
     */
    private void addContact(ContactInfo info){
        ((CCContactPickerActivity)getActivity()).getPreviousSelection().add(info);
        refreshTags();
    }

    private void refreshTags(){
        List<ContactInfo> previousSelection = ((CCContactPickerActivity)getActivity()).getPreviousSelection();
        // With a non-empty selection, each contact becomes a tag in the primary colour, its name
        // shortened according to how many tags share the strip; with no selection, a single
        // "Select Contacts" placeholder tag is shown.
        if(previousSelection.size() > 0) {
            TagView.TagItem[] items = new TagView.TagItem[previousSelection.size()];
            for (int i = 0; i < previousSelection.size(); i++) {
                items[i] = new TagView.TagItem(truncateName(previousSelection.size(), previousSelection.get(i).getContactName().toString()), Color.parseColor(AppConfig.colorPrimary));
            }
            tagsView.setTags(items, " ");
        } else{
            TagView.TagItem[] items = {new TagView.TagItem("Select Contacts", CommonUtils.getColorCompat(getActivity(), R.color.app_pallet_theme_primary))};
            tagsView.setTags(items, " ");
        }
    }

    /**
     * Matches by name and number rather than by object, because entries in the host's selection
     * can be different ContactInfo objects from those the loader built. Only the first match is
     * removed, and nothing changes when there is no match.
     */
    private void removeContact(ContactInfo info){
        List<ContactInfo> previousSelection = ((CCContactPickerActivity)getActivity()).getPreviousSelection();
        int index = -1;
        for(int i=0; i<previousSelection.size(); i++){
            if(previousSelection.get(i).getContactName().equals(info.getContactName()) && previousSelection.get(i).getContactNumber().equals(info.getContactNumber())){
                index = i;
                break;
            }
        }
        if(index != -1){
            ((CCContactPickerActivity)getActivity()).getPreviousSelection().remove(index);
            refreshTags();
        }
    }

    @OnClick(R.id.submit_button)
    public void onSubmitClicked(){
        ((CCContactPickerActivity)getActivity()).returnSelection(((CCContactPickerActivity)getActivity()).getPreviousSelection());
    }

    /**
     * Shortens a name that is longer than the limit for totalLen tags down to that limit, ending
     * in "..". With 3 tags the limit is 16, so a 20-character name becomes its first 14 characters
     * plus "..", 16 characters in all, while a 16-character name is kept as it is.
     */
    public static String truncateName(int totalLen, String input){
        int len = input.length();
        int maxLen = maxTagLength(totalLen);
        if (len > maxLen) {
            int allowedLen = maxLen - 2;
            input = input.substring(0, allowedLen) + "..";
        }
        return input;
    }

    /**
     * The limit depends on the tag count: 20 for 1 or 2 tags, 16 for 3, 13 for 4, 10 for 5, and 12
     * for any other count, including 0 and 6 or more.
     */
    public static int maxTagLength(int total){
        int len = 12;
        switch (total) {
            case 1:
                len = 20;
                break;
            case 2:
                len = 20;
                break;
            case 3:
                len = 16;
                break;
            case 4:
                len = 13;
                break;
            case 5:
                len = 10;
                break;
            default:
                len = 12;
        }
        return len;
    }
}
