/*
 * Looks up the promo row's required image view by id, casts it and stores it in the holder. Unbind
 * sets that field back to null.
 */
package com.fenrorio.cube.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class PromoListAdapter$ViewHolder$$ViewBinder<T extends PromoListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promoImage, "field 'promoImage'");
    target.promoImage = finder.castView(view, R.id.promoImage, "field 'promoImage'");
  }

  @Override public void unbind(T target) {
    target.promoImage = null;
  }
}
