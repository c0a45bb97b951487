/*
 * Sets this text view's typeface from an integer font style, which CommonUtils.loadRobotoTypeface
 * turns into a Typeface. The style comes from the customTextView styleable attributes, or from a
 * later call to either public setter. The context-only constructor reads no attributes, so it
 * keeps the default typeface.
 */
package com.fenrorio.cube.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fenrorio.cube.R;
import com.fenrorio.cube.utils.CommonUtils;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyleAttributes(context, attrs);
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        // In the layout editor's preview, no attributes are read and no font is loaded.
        if (isInEditMode()) return;
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.customTextView, 0, 0);
        try {
            // Index 0 of the customTextView styleable holds the font style, and a missing
            // attribute yields 0.
            int fontStyle = styledAttrs.getInt(0, 0);
            applyFontStyle(context, fontStyle);
        } finally {
            // Recycling sits in finally so the TypedArray is released even when font loading
            // throws.
            styledAttrs.recycle();
        }
    }

    public void applyFontStyle(Context context, int fontType) {
        Typeface robotoTypeface = CommonUtils.loadRobotoTypeface(context, fontType);
        this.setTypeface(robotoTypeface);
    }

    /**
     * Has the same effect as applyFontStyle, but it takes the context from the view itself.
     */
    public void setTextFontStyle(int fontType) {
        this.setTypeface(CommonUtils.loadRobotoTypeface(this.getContext(), fontType));
    }

}
