package com.fenrorio.cube.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * TextView that shows a row of tags, each as white text on its own background colour.
 */
public class TagView extends AppCompatTextView {

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the text with the given tags, joined by the separator, which gets no colour.
     */
    public void setTags(TagItem[] tags, String separator) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < tags.length; i++) {
            if (i > 0) {
                text.append(separator);
            }
            int start = text.length();
            text.append(tags[i].text);
            text.setSpan(new BackgroundColorSpan(tags[i].color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.WHITE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    public static class TagItem {
        private final String text;
        private final int color;

        public TagItem(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

}
