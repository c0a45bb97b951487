/*
 * Binds the FAQ answer text view to a ChildHolder by id, casting it to the holder's field type,
 * and clears that one field on unbind.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class FaqExpandableListAdapter$ChildHolder$$ViewBinder<T extends FaqExpandableListAdapter.ChildHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.faq_answer, "field 'answer'");
    target.answer = finder.castView(view, R.id.faq_answer, "field 'answer'");
  }

  @Override public void unbind(T target) {
    target.answer = null;
  }
}
