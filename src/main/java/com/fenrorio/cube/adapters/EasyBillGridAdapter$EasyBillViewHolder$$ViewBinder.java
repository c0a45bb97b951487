/*
 * Fills the two view fields of an EasyBillGridAdapter.EasyBillViewHolder from a grid cell view by
 * their ids and clears them again. bind looks up each view through the finder and casts it, and
 * the quoted field names go into the error raised when a required view is absent. unbind sets both
 * fields to null.
 */
package com.fenrorio.cube.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;

public class EasyBillGridAdapter$EasyBillViewHolder$$ViewBinder<T extends EasyBillGridAdapter.EasyBillViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textViewEasyBillItem, "field 'textViewEasyBillItem'");
        target.textViewEasyBillItem = finder.castView(view, R.id.textViewEasyBillItem, "field 'textViewEasyBillItem'");
        view = finder.findRequiredView(source, R.id.imageViewEasyBillItem, "field 'imageViewEasyBillItem'");
        target.imageViewEasyBillItem = finder.castView(view, R.id.imageViewEasyBillItem, "field 'imageViewEasyBillItem'");
    }

    @Override public void unbind(T target) {
        target.textViewEasyBillItem = null;
        target.imageViewEasyBillItem = null;
    }
}
