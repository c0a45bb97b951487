/*
 * Backs a sticky-header list of reminders found in SMS and groups the rows by reminder type. Each
 * row is a swipe layout whose pulled-out panel offers Ignore, Setup and Delete. Ignore moves a
 * reminder to type 1 and Delete to type 2; both re-sort the shared list by type, refresh the view,
 * queue analytics and pass the list to the listener. Setup, like a tap on the row surface, opens
 * the add/edit reminder screen for that reminder. swipeItemManager tracks which rows are open as
 * views are reused, and each action first closes them all.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;
import com.garmerex.library.analytics.event.Event;
import com.daimajia.swipe.SwipeLayout;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for SMS Reminders found listview
 */
public class SmsReminderAdapter extends BaseAdapter implements com.daimajia.swipe.interfaces.SwipeAdapterInterface, com.daimajia.swipe.interfaces.SwipeItemMangerInterface,
        StickyListHeadersAdapter {
    private Context context;
    /**
     * Held by reference. sortByType reorders this same list in place, so the caller's list and the
     * one handed to the listener are reordered too.
     */
    private ArrayList<SmsDataModel> reminders;
    private ReminderChangeListener listener;
    /**
     * Indexed by reminder type in getHeaderView, so it needs an entry for every type in use, e.g.
     * three entries for types 0, 1 and 2.
     */
    private String[] headers;

    /**
     * Needs row positions: getView calls initialize for new rows and updateConvertView for
     * recycled ones, so it can track each row's open state as views are reused.
     */
    protected com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl swipeItemManager = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);

    public SmsReminderAdapter(Context context, ArrayList<SmsDataModel> models, ReminderChangeListener listener) {
        super();
        this.context = context;
        this.reminders = models;
        // models must be non-null, since its size is logged before anything else reads it.
        AppLogger.log("SmsDataModel:" + models.size());
        this.listener = listener;
        headers = context.getResources().getStringArray(R.array.string_array_sms_found_headers);
    }

    public SmsDataModel getReminder(int i) {
        return reminders.get(i);
    }

    public Object getItem(int i) {
        return getReminder(i);
    }

    /**
     * Row ids are just positions, so they change when sorting moves a reminder.
     */
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return reminders != null ? reminders.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ReminderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_easy_bill_sms_reminder_row, viewGroup, false);
            holder = new ReminderViewHolder(convertView);
            swipeItemManager.initialize(convertView, position);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in the tag, and the swipe manager is told that the
            // row now stands for this position.
            swipeItemManager.updateConvertView(convertView, position);
            holder = (ReminderViewHolder) convertView.getTag();
        }
        SmsDataModel reminder = getReminder(position);
        holder.textViewReminderTitle.setText(Html.fromHtml(reminder.getReminderTitleText()));
        holder.textViewReminderDetail.setText(reminder.getReminderDetailText());
        // Reapplies the show mode, the drag edge and a swipe listener on every bind, recycled rows
        // included.
        setupSwipeLayout(holder.swipeLayout);
        // Only type-0 rows show the three actions. A row moved to type 1 by Ignore or type 2 by
        // Delete loses its buttons after the refresh.
        if (getHeaderId(position) == 0L) {
            holder.textViewIgnore.setVisibility(View.VISIBLE);
            holder.textViewSetup.setVisibility(View.VISIBLE);
            holder.textViewDelete.setVisibility(View.VISIBLE);
        } else {
            holder.textViewIgnore.setVisibility(View.GONE);
            holder.textViewSetup.setVisibility(View.GONE);
            holder.textViewDelete.setVisibility(View.GONE);
        }
        // Listeners are set again on each bind so they capture this position's reminder, not the
        // one the recycled row showed before.
        setSurfaceClickListener(holder.swipeLayout, reminder, position);
        setIgnoreClickListener(holder.textViewIgnore, reminder, position);
        setSetupClickListener(holder.textViewSetup, reminder, position);
        setDeleteClickListener(holder.textViewDelete, reminder, position);        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ReminderHeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_easy_bill_reminder_header_row, parent, false);
            holder = new ReminderHeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReminderHeaderViewHolder) convertView.getTag();
        }

        // The first group (reminder type 0) is shown without a header title
        int headerId = (int) getHeaderId(position);
        // The text is set even for group 0, whose header is then hidden.
        holder.textViewRemidersHeader.setText(headers[headerId]);
        if (headerId == 0) {
            holder.textViewRemidersHeader.setVisibility(View.GONE);
        } else {
            holder.textViewRemidersHeader.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The header id is the reminder type. StickyListHeaders draws a header where the id changes
     * between adjacent rows, so grouping depends on the list staying ordered by type, which
     * sortByType restores after each Ignore or Delete.
     */
    @Override
    public long getHeaderId(int position) {
        SmsDataModel reminderModel = getReminder(position);
        return reminderModel.getReminderType();
    }

    private void setIgnoreClickListener(CustomTextView view, final SmsDataModel model, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null argument closes every open row, including the one whose button was
                // tapped.
                trackSwipeLayout(null);

                AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Easy Bills").setClickedView("Found - Ignore").addDefaults());

                GoogleAnalyticsTracker.trackEventWithLabel(context, "Cards", "Ignore", "SMS Card");
                // Moves the reminder to the ignored group and rebuilds its title from the updated
                // fields.
                model.setReminderType(1);
                model.setIsIgnored(true);
                model.setReminderStatus("Ignore");
                model.setReminderTitleText(SmsDataModel.getFormattedTitleTextForSmsReminders(context, model));
                // Sorting before notifyDataSetChanged makes the refreshed list show the reminder
                // under its new header.
                sortByType();
                notifyDataSetChanged();
                Event eventForSuccess = null;
                // Any exception while building or queuing the event is swallowed, so the listener
                // below is still told of the change.
                try {
                    eventForSuccess = new Event("Found - Ignored");
                    eventForSuccess.put("category", model.getType());
                    eventForSuccess.put("amount", model.getAmount());
                    eventForSuccess.put("date", model.getFormattedReminderDate());
                    eventForSuccess.put("suggestedName", model.getAccountName());
                    AnalyticsTracker.getInstance().queueEvent(eventForSuccess);
                } catch (Exception e) {
                }

                if (listener != null)
                    listener.onRemindersChanged(reminders);
            }
        });
    }

    private void setDeleteClickListener(CustomTextView view, final SmsDataModel model, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSwipeLayout(null);
                GoogleAnalyticsTracker.trackEventWithLabel(context, "Cards", "Deleted", "SMS Card");

                // Type 2 puts the reminder in the deleted group. It is flagged permanently ignored
                // but gets the same "Ignore" status as an ignored one.
                model.setReminderType(2);
                model.setIsPermanentlyIgnored(true);
                model.setReminderStatus("Ignore");
                model.setReminderTitleText(SmsDataModel.getFormattedTitleTextForSmsReminders(context, model));
                sortByType();
                notifyDataSetChanged();
                Event eventForSuccess = null;
                try {
                    eventForSuccess = new Event("Found - Deleted");
                    eventForSuccess.put("category", model.getType());
                    eventForSuccess.put("amount", model.getAmount());
                    eventForSuccess.put("date", model.getFormattedReminderDate());
                    eventForSuccess.put("suggestedName", model.getAccountName());
                    AnalyticsTracker.getInstance().queueEvent(eventForSuccess);
                } catch (Exception e) {
                }
                if (listener != null)
                    listener.onRemindersChanged(reminders);
            }
        });
    }

    /**
     * Collections.sort is stable, so reminders of equal type keep their order: types 0, 2, 1, 0
     * come out as 0, 0, 1, 2. A null or empty list is left alone.
     */
    private void sortByType() {
        if (reminders != null && !reminders.isEmpty()) {
            Collections.sort(reminders, new Comparator<SmsDataModel>() {
                @Override
                public int compare(SmsDataModel first, SmsDataModel second) {
                    return compareTypes(first, second);
                }

                public int compareTypes(SmsDataModel reminder1, SmsDataModel reminder2) {
                    return reminder1.getReminderType() - reminder2.getReminderType();
                }
            });
        }
    }

    private void setSetupClickListener(CustomTextView view, final SmsDataModel model, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSwipeLayout(null);
                openReminderEditor(model, position);
            }
        });
    }

    private void setSurfaceClickListener(SwipeLayout layout, final SmsDataModel model, final int position) {
        View surfaceView = layout.getSurfaceView();
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSwipeLayout(null);
                openReminderEditor(model, position);
            }
        });
    }

    /**
     * The model travels as an extra beside a flag that marks the editor as opened from SMS.
     */
    private void openReminderEditor(SmsDataModel model, int position) {
        Intent intent = new Intent(context, CCEasyBillsAddEditReminderActivity.class);
        intent.putExtra("is_from_sms", true);
        intent.putExtra("sms_data_model", model);
        context.startActivity(intent);
    }

    /**
     * closeAllExcept keeps the given layout open and closes the rest; every caller here passes
     * null, which closes all.
     */
    public void trackSwipeLayout(SwipeLayout layout) {
        swipeItemManager.closeAllExcept(layout);
    }


    /**
     * Receives the whole reminder list, already re-sorted, after each Ignore or Delete.
     */
    public interface ReminderChangeListener {
        void onRemindersChanged(ArrayList<SmsDataModel> reminders);
    }

    /**
     * Tells the swipe manager which child id in a row is the SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipeLayout;
    }

    /**
     * PullOut mode slides the R.id.swiped_row panel in from the right edge as the surface moves;
     * the swipe listener's callbacks do nothing.
     */
    public void setupSwipeLayout(SwipeLayout layout) {
        layout.setShowMode(SwipeLayout.ShowMode.PullOut);

        layout.addDrag(SwipeLayout.DragEdge.Right, ButterKnife.findById(layout, R.id.swiped_row));

        layout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i2) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v2) {

            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
            }
        });


    }

    /**
     * Its single field is filled by ButterKnife.bind through the generated header binder.
     */
    static class ReminderHeaderViewHolder {
        @Bind(R.id.textViewRemidersHeader)
        CustomTextView textViewRemidersHeader;

        public ReminderHeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ButterKnife.bind fills all six fields from the row view, so the row layout must contain each
     * id.
     */
    static class ReminderViewHolder {
        @Bind(R.id.textViewReminderTitle)
        CustomTextView textViewReminderTitle;
        @Bind(R.id.textViewReminderDetail)
        CustomTextView textViewReminderDetail;
        @Bind(R.id.textViewIgnore)
        CustomTextView textViewIgnore;
        @Bind(R.id.textViewSetup)
        CustomTextView textViewSetup;
        @Bind(R.id.textViewDelete)
        CustomTextView textViewDelete;
        @Bind(R.id.swipeLayout)
        SwipeLayout swipeLayout;

        public ReminderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
