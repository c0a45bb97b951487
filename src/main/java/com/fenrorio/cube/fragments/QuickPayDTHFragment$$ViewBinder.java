/*
 * Connects the fragment's view fields and click handlers to the inflated layout. bind runs once
 * per view hierarchy. For each id it finds the required view, casts it to the field's type and
 * stores it on the target. For three ids it also installs a click listener that calls a method on
 * the target. unbind clears the ten fields, so the target drops its references to the old views.
 */
package com.fenrorio.cube.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.fenrorio.cube.widgets.CustomTextView;
import com.fenrorio.cube.widgets.DynamicEditText;

public class QuickPayDTHFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.QuickPayDTHFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The one view variable is reused for every lookup, and each listener below is attached to
        // the view found just before it, so each find, cast and listen group must stay together.
        View view;
        view = finder.findRequiredView(source, R.id.tvProviderEditText, "field 'tvProviderEditText'");
        target.tvProviderEditText = finder.<CustomTextView>castView(view, R.id.tvProviderEditText, "field 'tvProviderEditText'");
        view = finder.findRequiredView(source, R.id.tvProviderPicker, "field 'tvProviderPicker'");
        target.tvProviderPicker = finder.<CustomTextView>castView(view, R.id.tvProviderPicker, "field 'tvProviderPicker'");
        view = finder.findRequiredView(source, R.id.tvAmountEditText, "field 'tvAmountEditText'");
        target.tvAmountEditText = finder.<DynamicEditText>castView(view, R.id.tvAmountEditText, "field 'tvAmountEditText'");
        view = finder.findRequiredView(source, R.id.tvAmountEditTextLayout, "field 'tvAmountEditTextLayout'");
        target.tvAmountEditTextLayout = finder.<CustomTextInputLayout>castView(view, R.id.tvAmountEditTextLayout, "field 'tvAmountEditTextLayout'");
        view = finder.findRequiredView(source, R.id.tvPlanPicker, "field 'tvPlanPicker' and method 'onTvPlanPicker'");
        target.tvPlanPicker = finder.<CustomTextView>castView(view, R.id.tvPlanPicker, "field 'tvPlanPicker'");
        // The debouncing listener drops clicks that come in quick succession after one is handled,
        // so a double tap opens the plans screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onTvPlanPicker();
            }
        });
        view = finder.findRequiredView(source, R.id.tvTextFieldLayout, "field 'tvTextFieldLayout'");
        target.tvTextFieldLayout = finder.<LinearLayout>castView(view, R.id.tvTextFieldLayout, "field 'tvTextFieldLayout'");
        view = finder.findRequiredView(source, R.id.tvRechargeButton, "field 'tvRechargeButton' and method 'onTvRechargeClicked'");
        target.tvRechargeButton = finder.<CustomButton>castView(view, R.id.tvRechargeButton, "field 'tvRechargeButton'");
        // The recharge button gets the same debouncing, so one fast double tap does not start two
        // payment flows.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onTvRechargeClicked();
            }
        });
        // The id and the field name differ here: the dthCustomerIDEditText view is stored in
        // tvCustomerIDEditText.
        view = finder.findRequiredView(source, R.id.dthCustomerIDEditText, "field 'tvCustomerIDEditText'");
        target.tvCustomerIDEditText = finder.<DynamicEditText>castView(view, R.id.dthCustomerIDEditText, "field 'tvCustomerIDEditText'");
        view = finder.findRequiredView(source, R.id.dthCustomerIDLayout, "field 'dthCustomerIDLayout'");
        target.dthCustomerIDLayout = finder.<CustomTextInputLayout>castView(view, R.id.dthCustomerIDLayout, "field 'dthCustomerIDLayout'");
        view = finder.findRequiredView(source, R.id.reminderlist_dth, "field 'reminderlist_dth'");
        target.reminderlist_dth = finder.<RecyclerView>castView(view, R.id.reminderlist_dth, "field 'reminderlist_dth'");
        // This layout view gets only a click handler and no field, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.tvContactEditTextLayout, "method 'onTvProviderPicker'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onTvProviderPicker();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listeners set in bind stay on their views, which
        // go away with the old hierarchy.
        target.tvProviderEditText = null;
        target.tvProviderPicker = null;
        target.tvAmountEditText = null;
        target.tvAmountEditTextLayout = null;
        target.tvPlanPicker = null;
        target.tvTextFieldLayout = null;
        target.tvRechargeButton = null;
        target.tvCustomerIDEditText = null;
        target.dthCustomerIDLayout = null;
        target.reminderlist_dth = null;
    }
}
