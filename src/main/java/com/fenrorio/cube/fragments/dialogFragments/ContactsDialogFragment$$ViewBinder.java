/*
 * Binds the contacts dialog's views into the fragment's package-visible fields and wires the
 * submit button to onSubmitClicked, then clears those fields on unbind. ButterKnife.bind and
 * ButterKnife.unbind in the fragment drive the two methods, so bind must run before any field is
 * read. Every lookup is required, so a layout without one of the ids fails inside bind.
 */
package com.fenrorio.cube.fragments.dialogFragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.TagView;

public class ContactsDialogFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.dialogFragments.ContactsDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found and then cast under the same id, and the string names the field in the
    // error raised when the view is absent or of the wrong type.
    view = finder.findRequiredView(source, R.id.editText_search, "field 'editTextSearch'");
    target.editTextSearch = finder.<CustomEditText>castView(view, R.id.editText_search, "field 'editTextSearch'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.<ListView>castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.loader_layout, "field 'loaderLayout'");
    target.loaderLayout = finder.<LinearLayout>castView(view, R.id.loader_layout, "field 'loaderLayout'");
    view = finder.findRequiredView(source, R.id.tags_view, "field 'tagsView'");
    target.tagsView = finder.<TagView>castView(view, R.id.tags_view, "field 'tagsView'");
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onSubmitClicked'");
    target.submitButton = finder.<CustomButton>castView(view, R.id.submit_button, "field 'submitButton'");
    // The debouncing listener ignores further clicks until the current one has gone through, so a
    // quick double tap calls onSubmitClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops references to the destroyed view hierarchy; the fragment calls this
    // from onDestroyView.
    target.editTextSearch = null;
    target.listView = null;
    target.loaderLayout = null;
    target.tagsView = null;
    target.submitButton = null;
  }
}
