/*
 * Connects SupportFaqFragment's three view fields to the views in a layout and releases them
 * again. bind looks each view up by id and casts it to the field's type, and unbind nulls all
 * three so the fragment holds no views once its view is gone.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class SupportFaqFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.SupportFaqFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description if the id is absent from
        // source, so the layout must contain all three ids.
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.expandableListViewFaq,
                "field 'listView'"), R.id.expandableListViewFaq, "field 'listView'");
        target.noFaq = finder.castView((View) finder.findRequiredView(source, R.id.textViewNoFaqs,
                "field 'noFaq'"), R.id.textViewNoFaqs, "field 'noFaq'");
        target.progressBar = finder.castView((View) finder.findRequiredView(source, R.id.progressBar,
                "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.noFaq = null;
        target.progressBar = null;
    }
}
