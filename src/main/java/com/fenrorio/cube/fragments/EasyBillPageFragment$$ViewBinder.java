/*
 * Looks up five views by ID in the given source and assigns them, cast to their field types, into
 * the matching fields of an EasyBillPageFragment, while unbind sets those same fields back to
 * null. The fragment calls ButterKnife.bind with its inflated root view in onCreateView, which
 * leads to bind here.
 */
package com.fenrorio.cube.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EasyBillPageFragment$$ViewBinder<T extends EasyBillPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so each of the five IDs must exist in the inflated layout;
   * the quoted field name only labels the error raised when a view is missing or cannot be cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listViewEasyBillsReminder, "field 'listViewEasyBillsReminder'");
    target.listViewEasyBillsReminder = finder.<StickyListHeadersListView>castView(view, R.id.listViewEasyBillsReminder, "field 'listViewEasyBillsReminder'");
    view = finder.findRequiredView(source, R.id.no_reminder_layout, "field 'noReminderLayout'");
    target.noReminderLayout = finder.<RelativeLayout>castView(view, R.id.no_reminder_layout, "field 'noReminderLayout'");
    view = finder.findRequiredView(source, R.id.c_menu_no_billers_added_state, "field 'noBillersLayout'");
    target.noBillersLayout = finder.<LinearLayout>castView(view, R.id.c_menu_no_billers_added_state, "field 'noBillersLayout'");
    view = finder.findRequiredView(source, R.id.tvEasyBillError, "field 'tvEasyBillError'");
    target.tvEasyBillError = finder.<CustomTextView>castView(view, R.id.tvEasyBillError, "field 'tvEasyBillError'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.<GoogleProgressBar>castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * Clears every field assigned in bind, so the fragment keeps no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.listViewEasyBillsReminder = null;
    target.noReminderLayout = null;
    target.noBillersLayout = null;
    target.tvEasyBillError = null;
    target.progressBar = null;
  }
}
