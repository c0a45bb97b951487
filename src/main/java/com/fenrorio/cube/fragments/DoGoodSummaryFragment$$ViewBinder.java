/*
 * Wires the views of a DoGoodSummaryFragment to its fields and its done() handler, in the shape
 * ButterKnife expects of a ViewBinder. bind looks up each view by id inside the source, casts it
 * to the field's declared type and stores it on the target. unbind clears those same fields. bind
 * must run before the fragment touches any of these fields, and unbind only after it stops using
 * them.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class DoGoodSummaryFragment$$ViewBinder<T extends DoGoodSummaryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws if the id is absent from the source, and the quoted text
   * names the field or method that needed it. A layout missing any one of these ids therefore
   * fails the whole bind rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.allSummaryLayout, "field 'allSummaryLayout'");
    target.allSummaryLayout = finder.castView(view, R.id.allSummaryLayout, "field 'allSummaryLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.youLoansGiven, "field 'youLoansGives'");
    target.youLoansGives = finder.castView(view, R.id.youLoansGiven, "field 'youLoansGives'");
    view = finder.findRequiredView(source, R.id.youLifeImpacted, "field 'youLivesImpacted'");
    target.youLivesImpacted = finder.castView(view, R.id.youLifeImpacted, "field 'youLivesImpacted'");
    view = finder.findRequiredView(source, R.id.youtotalAmount, "field 'youTotalAmount'");
    target.youTotalAmount = finder.castView(view, R.id.youtotalAmount, "field 'youTotalAmount'");
    view = finder.findRequiredView(source, R.id.dummyOverlay, "field 'dummyOverlay'");
    // No cast is needed here because the dummyOverlay field is declared as a plain View.
    target.dummyOverlay = view;
    view = finder.findRequiredView(source, R.id.citrusLoansGiven, "field 'citrusLoansGives'");
    target.citrusLoansGives = finder.castView(view, R.id.citrusLoansGiven, "field 'citrusLoansGives'");
    view = finder.findRequiredView(source, R.id.citrusLifeImpacted, "field 'citrusLivesImpacted'");
    target.citrusLivesImpacted = finder.castView(view, R.id.citrusLifeImpacted, "field 'citrusLivesImpacted'");
    view = finder.findRequiredView(source, R.id.citrusTotalAmount, "field 'citrusTotalAmount'");
    target.citrusTotalAmount = finder.castView(view, R.id.citrusTotalAmount, "field 'citrusTotalAmount'");
    view = finder.findRequiredView(source, R.id.autoLendLayout, "field 'autoLendLayout'");
    target.autoLendLayout = finder.castView(view, R.id.autoLendLayout, "field 'autoLendLayout'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'autolend_seek'");
    target.autolend_seek = finder.castView(view, R.id.seekBar, "field 'autolend_seek'");
    view = finder.findRequiredView(source, R.id.labelNoThanks, "field 'labelNoThanks'");
    target.labelNoThanks = finder.castView(view, R.id.labelNoThanks, "field 'labelNoThanks'");
    view = finder.findRequiredView(source, R.id.label50, "field 'label50'");
    target.label50 = finder.castView(view, R.id.label50, "field 'label50'");
    view = finder.findRequiredView(source, R.id.label100, "field 'label100'");
    target.label100 = finder.castView(view, R.id.label100, "field 'label100'");
    view = finder.findRequiredView(source, R.id.summeryScroll, "field 'summaryScroll'");
    target.summaryScroll = finder.castView(view, R.id.summeryScroll, "field 'summaryScroll'");
    // This one id feeds both a field and the click handler, so the view is stored first and then
    // given a listener.
    view = finder.findRequiredView(source, R.id.btndonesummary, "field 'doneSummery' and method 'done'");
    target.doneSummery = finder.castView(view, R.id.btndonesummary, "field 'doneSummery'");
    // DebouncingOnClickListener drops clicks that arrive before it is re-enabled on the main
    // thread after an earlier debounced click, so a quick double tap runs done() once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.done();
        }
      });
    view = finder.findRequiredView(source, R.id.userNotExistLayout, "field 'userNotExistLayout'");
    target.userNotExistLayout = finder.castView(view, R.id.userNotExistLayout, "field 'userNotExistLayout'");
    // btnAddAccountSummary has no field on the fragment; it is looked up only to attach a second
    // listener that also calls done(), which decides what to do from the fragment's state.
    view = finder.findRequiredView(source, R.id.btnAddAccountSummary, "method 'done'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.done();
        }
      });
  }

  /**
   * Clears every field that bind set, so the fragment keeps no references to destroyed views; the
   * click listeners stay on the views and are not removed here.
   */
  @Override public void unbind(T target) {
    target.allSummaryLayout = null;
    target.toolBar = null;
    target.youLoansGives = null;
    target.youLivesImpacted = null;
    target.youTotalAmount = null;
    target.dummyOverlay = null;
    target.citrusLoansGives = null;
    target.citrusLivesImpacted = null;
    target.citrusTotalAmount = null;
    target.autoLendLayout = null;
    target.autolend_seek = null;
    target.labelNoThanks = null;
    target.label50 = null;
    target.label100 = null;
    target.summaryScroll = null;
    target.doneSummery = null;
    target.userNotExistLayout = null;
  }
}
