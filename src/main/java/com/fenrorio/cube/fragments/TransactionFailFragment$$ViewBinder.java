/*
 * Binds TransactionFailFragment's status text field and sends clicks on the retry button to
 * retryTransaction through a debouncing listener. Only the text view is kept as a field, so unbind
 * nulls just that reference.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class TransactionFailFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.TransactionFailFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_orderstatus_fail,
                "field 'orderStausFail'");
        target.orderStausFail = finder.castView(view, R.id.txt_orderstatus_fail, "field 'orderStausFail'");
        // A missing btnRetry view makes bind fail, even though no field holds it.
        view = finder.findRequiredView(source, R.id.btnRetry, "method 'retryTransaction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.retryTransaction();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.orderStausFail = null;
    }
}
