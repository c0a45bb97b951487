/*
 * Attaches SupportFragment's terms-of-use field and its three click handlers to views found by id.
 * Each click goes through a DebouncingOnClickListener, which lets ButterKnife drop a second click
 * that comes right after the first. Only termsOfUse is a field, so unbind clears just that one,
 * and the listeners stay set on the views.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class SupportFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.SupportFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same view serves both the termsOfUse field and the showTermsOfUse click handler.
        view = finder.findRequiredView(source, R.id.support_terms_of_use,
                "field 'termsOfUse' and method 'showTermsOfUse'");
        target.termsOfUse = finder.castView(view, R.id.support_terms_of_use, "field 'termsOfUse'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showTermsOfUse();
            }
        });
        // These two views are required too: bind fails if either id is missing, even though no
        // field keeps them.
        view = finder.findRequiredView(source, R.id.support_suggest_feature,
                "method 'showSuggestFeature'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showSuggestFeature();
            }
        });
        view = finder.findRequiredView(source, R.id.tvGetInstantSupport, "method 'getInstantSupport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.getInstantSupport();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.termsOfUse = null;
    }
}
