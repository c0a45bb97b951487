/*
 * Connects CCSelectMultipleContactActivity to its layout. bind looks up each required view in the
 * source by its resource id, casts it to the field's type and stores it in the target; unbind sets
 * the same seven fields back to null. The done button also gets a debounced click listener that
 * calls doneSelection, so rapid repeated taps become a single call. Each description string names
 * the field or method and appears in the error findRequiredView raises when an id is missing.
 */
package com.fenrorio.cube.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CCSelectMultipleContactActivity$$ViewBinder<T extends CCSelectMultipleContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtContactSearch, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edtContactSearch, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.main_parent_view, "field 'main_parent_view'");
    target.main_parent_view = finder.castView(view, R.id.main_parent_view, "field 'main_parent_view'");
    view = finder.findRequiredView(source, R.id.doneButton, "field 'doneButton' and method 'doneSelection'");
    target.doneButton = finder.castView(view, R.id.doneButton, "field 'doneButton'");
    // The listener is set on the view just stored in doneButton and captures target; unbind clears
    // the fields but leaves this listener in place.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.doneSelection();
      }
    });
    view = finder.findRequiredView(source, R.id.progressBarContact, "field 'progressContact'");
    target.progressContact = finder.castView(view, R.id.progressBarContact, "field 'progressContact'");
    view = finder.findRequiredView(source, R.id.select_contact_title, "field 'selectContactTitle'");
    target.selectContactTitle = finder.castView(view, R.id.select_contact_title, "field 'selectContactTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.stickSwipeList, "field 'stlist'");
    target.stlist = finder.castView(view, R.id.stickSwipeList, "field 'stlist'");
  }

  /**
   * After this, the activity's view fields are null, so nothing may use them until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.mEditText = null;
    target.main_parent_view = null;
    target.doneButton = null;
    target.progressContact = null;
    target.selectContactTitle = null;
    target.toolbar = null;
    target.stlist = null;
  }
}
