/*
 * Reads the font-style attribute once, in the constructor, and sets the matching Roboto typeface
 * on the button.
 */
package com.fenrorio.cube.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.fenrorio.cube.R;
import com.fenrorio.cube.utils.CommonUtils;

/**
 * Button that takes its Roboto typeface from the customTextView font-style attribute, like
 * CustomTextView.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview no attributes are read, so the default typeface stays.
        if (isInEditMode()) return;
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.customTextView, 0, 0);
        try {
            setTypeface(CommonUtils.loadRobotoTypeface(context, styledAttrs.getInt(0, 0)));
        } finally {
            // Recycled in finally so the array is returned even when loading the typeface throws.
            styledAttrs.recycle();
        }
    }

}
