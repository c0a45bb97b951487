/*
 * Binds an FAQ group row's question text view and expand indicator image to a GroupHolder, casting
 * each to its field type; unbind clears both fields.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class FaqExpandableListAdapter$GroupHolder$$ViewBinder<T extends FaqExpandableListAdapter.GroupHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.faq_question, "field 'question'");
    target.question = finder.castView(view, R.id.faq_question, "field 'question'");
    view = finder.findRequiredView(source, R.id.faqindicator, "field 'faqIndicator'");
    target.faqIndicator = finder.castView(view, R.id.faqindicator, "field 'faqIndicator'");
  }

  /**
   * Clearing both fields releases the holder's hold on the row views.
   */
  @Override public void unbind(T target) {
    target.question = null;
    target.faqIndicator = null;
  }
}
