/*
 * Makes RadioButtons spread across the TableRows of this table act as one single-choice group.
 * When a row is added, each RadioButton directly inside it gets this layout as its click listener.
 * A click unchecks the previous button, checks the new one, and resets a linked spinner to
 * position 0. Every child must be a TableRow whose buttons are already in place, because buttons
 * added to a row later get no listener.
 */
package com.fenrorio.cube.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {

    private RadioButton checkedButton;
    private final String tag = "ToggleButtonGroupTableLayout";
    private Spinner linkedSpinner;

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        // Only RadioButtons are registered with this listener, so the cast holds for every click.
        RadioButton selectedButton = (RadioButton) view;
        if (checkedButton != null) { // uncheck the previous selected button
            checkedButton.setChecked(false);
        }
        selectedButton.setChecked(true);
        checkedButton = selectedButton;
        if (linkedSpinner != null) {
            // Choosing a button resets the spinner to its first item.
            linkedSpinner.setSelection(0);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        setChildrenOnClickListener((TableRow) child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener((TableRow) child);
    }

    private void setChildrenOnClickListener(TableRow tableRow) {
        int childCount = tableRow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = tableRow.getChildAt(i);
            if (view instanceof RadioButton) {
                view.setOnClickListener(this);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        // Returns -1 until a button is clicked, because a button checked in XML is not tracked.
        return (checkedButton != null ? checkedButton.getId() : -1);
    }

    public void setSpinner(Spinner spinner) {
        this.linkedSpinner = spinner;
    }
}
