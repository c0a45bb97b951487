/*
 * Wires a DoGoodGetMeStartedFragment to its inflated layout. bind looks up ten required views by
 * resource ID, casts each to the type of its field and stores it on the target, then attaches one
 * debounced click handler. unbind clears the same fields. bind must run before the fragment reads
 * any of these fields, and after unbind they are null again.
 */
package com.fenrorio.cube.fragments;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.AspectRatioImageView;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomTextView;

public class DoGoodGetMeStartedFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.DoGoodGetMeStartedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when source has no view with this ID, so
    // a layout that lacks any of these views fails here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsingToolbar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsingToolbar, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.imageViewScheme, "field 'imageViewScheme'");
    target.imageViewScheme = finder.castView(view, R.id.imageViewScheme, "field 'imageViewScheme'");
    view = finder.findRequiredView(source, R.id.buttonLendMoney, "field 'buttonLendMoney' and method 'performLendMoney'");
    target.buttonLendMoney = finder.castView(view, R.id.buttonLendMoney, "field 'buttonLendMoney'");
    // The listener goes on the found view, not through the cast field. DebouncingOnClickListener
    // ignores taps that arrive in quick succession, so a double tap does not start
    // performLendMoney twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clickedView
        ) {
          target.performLendMoney();
        }
      });
    view = finder.findRequiredView(source, R.id.tvShortDesc, "field 'tvShortDesc'");
    target.tvShortDesc = finder.castView(view, R.id.tvShortDesc, "field 'tvShortDesc'");
    view = finder.findRequiredView(source, R.id.tvLongDesc, "field 'tvLongDesc'");
    target.tvLongDesc = finder.castView(view, R.id.tvLongDesc, "field 'tvLongDesc'");
    view = finder.findRequiredView(source, R.id.tvFunded, "field 'tvFunded'");
    target.tvFunded = finder.castView(view, R.id.tvFunded, "field 'tvFunded'");
    view = finder.findRequiredView(source, R.id.tvStillRequires, "field 'tvStillRequires'");
    target.tvStillRequires = finder.castView(view, R.id.tvStillRequires, "field 'tvStillRequires'");
    view = finder.findRequiredView(source, R.id.tvFundTerm, "field 'tvFundTerm'");
    target.tvFundTerm = finder.castView(view, R.id.tvFundTerm, "field 'tvFundTerm'");
    view = finder.findRequiredView(source, R.id.lendMainLayout, "field 'lendMainLayout'");
    // lendMainLayout is declared as a plain View, so it needs no cast.
    target.lendMainLayout = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the references to views that are going away. This list matches the
    // fields set in bind, so a new binding has to be added to both methods.
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.imageViewScheme = null;
    target.buttonLendMoney = null;
    target.tvShortDesc = null;
    target.tvLongDesc = null;
    target.tvFunded = null;
    target.tvStillRequires = null;
    target.tvFundTerm = null;
    target.lendMainLayout = null;
  }
}
