/*
 * Connects a ContactPickerFragment to its views. bind finds each required view by id through the
 * finder, casts it and stores it on the target. It also adds click listeners that call
 * onSubmitClicked for the submit button and onDoneClicked for the done button. unbind clears the
 * six view fields; the done button has no field, so nothing is cleared for it. The target's fields
 * and handlers are used directly, so none of them can be private.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import com.fenrorio.cube.R;

public class ContactPickerFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.ContactPickerFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.editText_search, "field 'editTextSearch'");
    target.editTextSearch = finder.castView(view, R.id.editText_search, "field 'editTextSearch'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.loader_layout, "field 'loaderLayout'");
    target.loaderLayout = finder.castView(view, R.id.loader_layout, "field 'loaderLayout'");
    view = finder.findRequiredView(source, R.id.tags_view, "field 'tagsView'");
    target.tagsView = finder.castView(view, R.id.tags_view, "field 'tagsView'");
    // One lookup serves both the submitButton field and its onSubmitClicked listener, so the
    // description names both.
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onSubmitClicked'");
    target.submitButton = finder.castView(view, R.id.submit_button, "field 'submitButton'");
    // The debouncing listener drops repeat taps that come in quick succession, so a double tap
    // submits once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSubmitClicked();
      }
    });
    // The done button is looked up only for its click handler.
    view = finder.findRequiredView(source, R.id.doneButton, "method 'onDoneClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onDoneClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.editTextSearch = null;
    target.listView = null;
    target.loaderLayout = null;
    target.tagsView = null;
    target.submitButton = null;
  }
}
