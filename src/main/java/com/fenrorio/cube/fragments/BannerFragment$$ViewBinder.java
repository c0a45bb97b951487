/*
 * Connects a BannerFragment to its inflated views. bind finds each required view by id in the
 * source through the ButterKnife finder, casts it to the field's type and stores it on the target.
 * It also puts a click listener on the card layout that calls onCardClicked. unbind clears the
 * same nine view fields, so the fragment keeps no views after its view is gone. The text passed
 * with each lookup names the field or method, so a missing view or a wrong type can be reported by
 * name.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import com.fenrorio.cube.R;

/**
 * The fields and onCardClicked are read and called directly on the target, so none of them can be
 * private in BannerFragment.
 */
public class BannerFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.BannerFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgBanner_type_0, "field 'imgBannerType0'");
    target.imgBannerType0 = finder.castView(view, R.id.imgBanner_type_0, "field 'imgBannerType0'");
    view = finder.findRequiredView(source, R.id.layout_type_0, "field 'layoutType0'");
    target.layoutType0 = finder.castView(view, R.id.layout_type_0, "field 'layoutType0'");
    view = finder.findRequiredView(source, R.id.imgBanner_type_1, "field 'imgBannerType1'");
    target.imgBannerType1 = finder.castView(view, R.id.imgBanner_type_1, "field 'imgBannerType1'");
    view = finder.findRequiredView(source, R.id.txtTitle_1, "field 'txtTitle1'");
    target.txtTitle1 = finder.castView(view, R.id.txtTitle_1, "field 'txtTitle1'");
    view = finder.findRequiredView(source, R.id.txtDesc_1, "field 'txtDesc1'");
    target.txtDesc1 = finder.castView(view, R.id.txtDesc_1, "field 'txtDesc1'");
    view = finder.findRequiredView(source, R.id.layout_type_1, "field 'layoutType1'");
    target.layoutType1 = finder.castView(view, R.id.layout_type_1, "field 'layoutType1'");
    view = finder.findRequiredView(source, R.id.txtTitle_2, "field 'txtTitle2'");
    target.txtTitle2 = finder.castView(view, R.id.txtTitle_2, "field 'txtTitle2'");
    view = finder.findRequiredView(source, R.id.txtDesc_2, "field 'txtDesc2'");
    target.txtDesc2 = finder.castView(view, R.id.txtDesc_2, "field 'txtDesc2'");
    view = finder.findRequiredView(source, R.id.layout_type_2, "field 'layoutType2'");
    target.layoutType2 = finder.castView(view, R.id.layout_type_2, "field 'layoutType2'");
    // cardLayout is looked up only for its click method, so it has no field and unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.cardLayout, "method 'onCardClicked'");
    // The debouncing listener drops repeat clicks that come in quick succession, so a fast double
    // tap calls onCardClicked once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCardClicked();
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listener stays on the card view itself.
   */
  @Override public void unbind(T target) {
    target.imgBannerType0 = null;
    target.layoutType0 = null;
    target.imgBannerType1 = null;
    target.txtTitle1 = null;
    target.txtDesc1 = null;
    target.layoutType1 = null;
    target.txtTitle2 = null;
    target.txtDesc2 = null;
    target.layoutType2 = null;
  }
}
