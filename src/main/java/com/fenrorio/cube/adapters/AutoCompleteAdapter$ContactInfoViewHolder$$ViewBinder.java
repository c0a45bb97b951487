/*
 * Fills the three view fields of an AutoCompleteAdapter.ContactInfoViewHolder from a row view and
 * clears them again. bind looks up each id in source through the finder and casts the view to the
 * field's type. The quoted field names go into the error the finder raises when a required view is
 * absent. unbind sets the same three fields back to null.
 */
package com.fenrorio.cube.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;

public class AutoCompleteAdapter$ContactInfoViewHolder$$ViewBinder<T extends AutoCompleteAdapter.ContactInfoViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imageView_image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.imageView_image, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.textView_number, "field 'numberTextView'");
        target.numberTextView = finder.castView(view, R.id.textView_number, "field 'numberTextView'");
        view = finder.findRequiredView(source, R.id.textView_name, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.textView_name, "field 'nameTextView'");
    }

    @Override public void unbind(T target) {
        target.imageView = null;
        target.numberTextView = null;
        target.nameTextView = null;
    }
}
