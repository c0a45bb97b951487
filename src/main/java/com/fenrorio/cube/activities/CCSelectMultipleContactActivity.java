/*
 * Lets the user pick phone contacts and returns them in a result intent under "extra_selected". A
 * single pick, reported by the adapter through onContactSelected, returns at once; several picks
 * are confirmed with the done button. onCreate reads the caller's extras and sets up the toolbar
 * and search box. It then starts ContactLoadTask, which reads device contacts off the main thread
 * and cleans them in prepareContacts, then shows either a no-contacts snackbar or the list built
 * in showContactList. The maxSelection flag picks the title, hides the done button in single mode
 * and is passed to the adapter.
 */
package com.fenrorio.cube.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.ContactSearchAdapter;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.MessageHelper;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.CustomTextView;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * This will provide the facility to search contact and select multiple entries.
 */
public class CCSelectMultipleContactActivity extends BaseActivity implements ContactSearchAdapter.ContactSelectionListener {
    /**
     * Null until ContactLoadTask has finished with at least one contact; the search watcher and
     * returnSelection both check for this.
     */
    ContactSearchAdapter contactAdapter;
    /**
     * Set to true by the global layout listener in setupToolbar when the visible frame is more
     * than 100 pixels shorter than the root view.
     */
    boolean keyboardVisible;
    @Bind(R.id.edtContactSearch)
    EditText mEditText;
    @Bind(R.id.main_parent_view)
    RelativeLayout main_parent_view;
    @Bind(R.id.doneButton)
    ImageView doneButton;
    @Bind(R.id.progressBarContact)
    GoogleProgressBar progressContact;
    @Bind(R.id.select_contact_title)
    CustomTextView selectContactTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.stickSwipeList)
    StickyListHeadersListView stlist;
    /**
     * True selects multi-select mode, read from the "extra_max_selection" extra; its default of
     * false gives single-select mode.
     */
    private boolean maxSelection;
    /**
     * When true, prepareContacts drops the device owner's own number from the list.
     */
    private boolean fromQuickPayBuddy;
    /**
     * Contacts chosen on an earlier visit, passed in by the caller; onCreate replaces this empty
     * list with the extra, which can be null.
     */
    private ArrayList<ContactInfo> previousSelection = new ArrayList<>();
    /**
     * Working contact list: ContactLoadTask clears it and replaces it with a freshly read list,
     * and prepareContacts then swaps in a new de-duplicated, sorted list.
     */
    ArrayList<ContactInfo> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multiple_contact);
        // Must run after setContentView so the bound views exist, and before the setup calls below
        // use them.
        ButterKnife.bind(this);
        stlist.setAreHeadersSticky(false);
        previousSelection = getIntent().getParcelableArrayListExtra("extra_prev_selection");
        maxSelection = getIntent().getBooleanExtra("extra_max_selection", false);
        fromQuickPayBuddy = getIntent().getBooleanExtra("isfrom_quickpay_buddy", false);
        setupToolbar();
        setupSearchFilter();
        // Loading starts last, after the watcher and toolbar are ready; filtering only takes
        // effect once onPostExecute has built the adapter.
        new ContactLoadTask(this).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view each time the screen returns to the foreground, not only on
        // creation.
        GoogleAnalyticsTracker.trackScreen(activity, "Contact Picker");
    }

    /**
     * Finding contacts that matches the search Text
     */
    private void setupSearchFilter() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Typing before the adapter exists does nothing; a NullPointerException raised
                // while filtering is logged instead of escaping the watcher.
                try {
                if (contactAdapter != null)
                    contactAdapter.getFilter().filter(cs);
                } catch (NullPointerException e){
                    AppLogger.error("NullPointerException",e);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Return the selected contacts to the caller
     */
    @OnClick(R.id.doneButton)
    public void doneSelection() {
        // Same path as the debounced click wired to the done button; all checks and messages live
        // in returnSelection.
        returnSelection();
    }

    /**
     * Read phone contacts and apply some filters to get the correct phone numbers
     * Eg: -> Remove contacts with wrong phone number
     * remove own number when picking a quick pay buddy
     */
    private void prepareContacts() {
        // A NullPointerException anywhere in the cleanup is logged and ends it early, and the list
        // is then used as it stands.
        try {
            for (int i = 0; i < contacts.size(); i++) {
                ContactInfo contact = contacts.get(i);
                String phone = contact.getContactNumber();
                SpannableString name = contact.getContactName();
                // parseMobileNumber yields -1 for a number it rejects; any other value replaces
                // the contact's number in its string form.
                Long number = CommonUtils.parseMobileNumber(phone);
                if (number.compareTo(-1L) != 0) {
                    if (fromQuickPayBuddy) {
                        if (!CommonUtils.isOwnNumber(String.valueOf(number), this)) {
                            AppLogger.debug("Correct Mobile Number else:" + name.toString() + " : " + number);
                            contact.setContactNumber(String.valueOf(number));
                            // The tag is the name followed directly by the number; for example,
                            // name "Ann" and number 9876543210 give "Ann9876543210". The sort
                            // below uses this tag as its key.
                            contact.setTag(name + "" + number);
                            contacts.set(i, contact);
                        } else {
                            // Removing at i shifts the next contact into slot i, so i steps back
                            // to examine that slot again; without the decrement, the contact after
                            // each removed one would be skipped.
                            contacts.remove(i);
                            i--;
                        }
                    } else {
                        AppLogger.debug("Correct Mobile Number else:" + name.toString() + " : " + number);
                        contact.setContactNumber(String.valueOf(number));
                        contact.setTag(name + "" + number);
                        contacts.set(i, contact);
                    }
                } else {
                    AppLogger.debug("Wrong Mobile Number else:" + name.toString() + " : " + number);
                    contacts.remove(i);
                    i--;
                }
            }
            // Removing duplicates through a HashSet relies on ContactInfo's equals and hashCode
            // and loses the order, which is why the list is sorted afterwards.
            Set<ContactInfo> s = new HashSet<ContactInfo>();
            s.addAll(contacts);
            contacts = new ArrayList<>();
            contacts.addAll(s);
            // Sorts by tag, ignoring case, so contacts are ordered by name and, for equal names,
            // by the number's digits as text.
            Collections.sort(contacts, new Comparator<ContactInfo>() {
                @Override
                public int compare(ContactInfo contactinfoOne, ContactInfo contactinfoTwo) {
                    return compareByTag(contactinfoOne, contactinfoTwo);
                }

                public int compareByTag(ContactInfo contactinfoOne, ContactInfo contactinfoTwo) {
                    return contactinfoOne.getTag().compareToIgnoreCase(contactinfoTwo.getTag());
                }
            });
            // Multi-select mode only: each earlier selection that equals an entry in the new list
            // replaces that entry, so the adapter receives the caller's own instance.
            if (maxSelection) {
                if (previousSelection != null && previousSelection.size() > 0) {
                    AppLogger.debug("Saved List size : " + previousSelection.size());
                    for (int i = 0; i < previousSelection.size(); i++) {
                        ContactInfo contact = previousSelection.get(i);
                        int index = contacts.indexOf(contact);
                        if (index != -1) {
                            AppLogger.error("Found same element");
                            contacts.set(index, contact);
                        }
                    }
                }
            }
        } catch (NullPointerException e){
            AppLogger.error("NullPointerException",e);
        }
    }

    //To display the read contacts in a list
    private void showContactList() {
        // With no contacts the list gets no adapter, and contactAdapter keeps its previous value,
        // which is null on a first load.
        if (contacts.size() > 0) {
            // The activity serves as both context and ContactSelectionListener; the last argument
            // is the number of earlier selections, or 0 when the extra was absent.
            contactAdapter = new ContactSearchAdapter(this, contacts, maxSelection, this,
                    previousSelection != null ? previousSelection.size() : 0);
            stlist.setAdapter(contactAdapter);
        } else {
            stlist.setAdapter(null);
        }
    }

    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBarUp = getSupportActionBar();
            if (actionBarUp != null) {
                // The title depends on the mode, so maxSelection must be read from the intent
                // before this runs, as onCreate does.
                selectContactTitle.setText(maxSelection ? getString(R.string.title_activity_cccontact_picker) : getString(R.string.title_activity_single_contact_picker));
                // Enable the Up button
                actionBarUp.setDisplayHomeAsUpEnabled(true);
                actionBarUp.setHomeButtonEnabled(true);
            }
            main_parent_view.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {

                            Rect r = new Rect();
                            main_parent_view.getWindowVisibleDisplayFrame(r);
                            // Worked example: a root view 1920 pixels tall with a visible frame
                            // from top 0 to bottom 1200 gives 1920 - 1200 = 720, which is above
                            // 100, so the keyboard counts as open.
                            int screenHeight = main_parent_view.getRootView()
                                    .getHeight();
                            // r.bottom is the position above soft keypad or
                            // device button.
                            // if keypad is shown, the r.bottom is smaller than
                            // that before.
                            int keypadHeight = screenHeight - (r.bottom - r.top);
                            if (keypadHeight > 100) {
                                // keyboard is opened
                                keyboardVisible = true;
                            }
                        }
                    });
        }
        // This runs whether or not a toolbar is present; single mode hides the done button.
        if (!maxSelection) {
            doneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes with RESULT_OK only when the adapter reports at least one selected contact.
     * Otherwise the screen stays open with a persistent message: "No Contacts Available." when
     * nothing has loaded, or a prompt to select when nothing is chosen.
     */
    public void returnSelection() {
        String msg = "";
        if (contactAdapter != null && contacts.size() > 0) {
            ArrayList<ContactInfo> cts = contactAdapter.getAllContacts();
            if (cts != null && cts.size() > 0) {
                ArrayList<ContactInfo> selected = contactAdapter.getSelectedContacts();
                if (selected != null && selected.size() > 0) {
                    Intent mIntent = new Intent(this, CCDashBoardActivity.class);
                    // Uses the same "extra_selected" key as onContactSelected, so the caller reads
                    // both modes the same way.
                    mIntent.putParcelableArrayListExtra("extra_selected", selected);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                } else {
                    msg = "Please select atleast one contact";
                    MessageHelper.showPersistentMessage(this, msg, true);
                }
            } else {
                msg = "No Contacts Available.";
                MessageHelper.showPersistentMessage(this, msg, true);
            }
        } else {
            msg = "No Contacts Available.";
            MessageHelper.showPersistentMessage(this, msg, true);
        }
    }

    /**
     * On click listener for contact selection, using this the selected contact is returned to the caller
     *
     * @param contact
     */
    @Override
    public void onContactSelected(ContactInfo contact) {
        // Wraps the single contact in a one-element list so the result has the same shape as a
        // multi-selection.
        ArrayList<ContactInfo> cts = new ArrayList<>();
        cts.add(contact);
        Intent mIntent = new Intent(this, CCDashBoardActivity.class);
        mIntent.putParcelableArrayListExtra("extra_selected", cts);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * Async task to read contacts in background and show them in the list
     */
    private class ContactLoadTask extends AsyncTask<Void, Integer, Integer> {
        private boolean cancelled = false;
        private Activity activity;
        private ContactLoadTask selfTask;

        public ContactLoadTask(Activity activity) {
            this.activity = activity;
            this.selfTask = this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the read starts; doInBackground later replaces the
            // list object entirely.
            contacts.clear();
            progressContact.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // The read and prepareContacts both work on the activity's contacts field, so the
            // returned size is taken only after cleanup.
            contacts = CommonUtils.readPhoneContacts(CCSelectMultipleContactActivity.this);
            AppLogger.debug("List Size :" + contacts.size());
            //Prepare filtered contacts from contact list
            prepareContacts();
            // This post-cleanup count decides in onPostExecute between the empty message and the
            // list.
            return contacts.size();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The spinner is hidden in every outcome, before the cancel and empty checks.
            progressContact.setVisibility(View.GONE);
            if (cancelled) {
                onCancelled();
                return;
            }
            // Zero contacts after cleanup, for example when every number was rejected, shows a
            // snackbar with white text and leaves the list without an adapter.
            if (result == 0) {
                Snackbar snackbarContactFailure = Snackbar.make(main_parent_view,
                        getString(R.string.err_noContacts),
                        Snackbar.LENGTH_LONG);
                View snackbar_viewContactFailure = snackbarContactFailure.getView();
                TextView txtSnackbarContactFailure = (TextView) snackbar_viewContactFailure.findViewById(R.id.snackbar_text);
                txtSnackbarContactFailure.setTextColor(Color.WHITE);
                snackbarContactFailure.show();
                return;
            }
            // Only a non-empty result reaches this point, so showContactList builds the adapter.
            showContactList();
        }
    }
}
