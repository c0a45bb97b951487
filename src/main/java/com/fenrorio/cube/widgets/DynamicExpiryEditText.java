/*
 * Guides typing of a card expiry in MM/yyyy form. After each edit, the watcher tries to parse the
 * text. When parsing fails, it inserts or removes the slash, or pads a leading zero. The action
 * depends on the length and on whether the previous text, kept in lastText, ended with "/".
 * setupHint adds the hint and a seven-character limit. The parser constructor attaches no watcher.
 */
package com.fenrorio.cube.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.fenrorio.cube.R;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DynamicExpiryEditText extends DynamicEditText {
    private String lastText = "";

    private TextWatcher expiryWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String data = s.toString();

            // parse date, exception for invalid input
            SimpleDateFormat format = new SimpleDateFormat("MM/yyyy", Locale.GERMANY);
            Calendar c = Calendar.getInstance();
            try {
                // A successful parse, such as "05/2024", leaves the text untouched. The parsed
                // Calendar is never read; the parse only decides whether the correction branches
                // run.
                c.setTime(format.parse(data));
            } catch (ParseException e) {
                // Handling invalid format for auto addition of "/"
                if (s.length() == 2 && !lastText.endsWith("/")) {
                    if (Integer.parseInt(data) <= 12) {
                        setText(getText().toString() + "/");
                        setSelection(getText().toString().length());
                    } else {
                        setText("");
                        setSelection(getText().toString().length());
                    }
                } else if (s.length() == 2 && lastText.endsWith("/")) {
                    if (Integer.parseInt(data) <= 12) {
                        setText(getText().toString().substring(0, 1));
                        setSelection(getText().toString().length());
                    } else {
                        setText("");
                        setSelection(getText().toString().length());
                    }
                }

                // Handling for invalid month, include auto addition of "0"
                else if (s.length() == 1 && (Integer.parseInt(data) > 1)) {
                    setText("0" + getText().toString() + "/");
                    setSelection(getText().toString().length());
                }

                // Change last text to current text so another iteration can check
                lastText = getText().toString();
            }
        }
    };

    public DynamicExpiryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachWatcher();
    }

    public DynamicExpiryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachWatcher();
    }

    public DynamicExpiryEditText(Context context, FieldConstraintParser parser) {
        super(context, parser);
    }

    private void attachWatcher() {
        addTextChangedListener(expiryWatcher);
    }

    public void setupHint() {
        this.setHint(Html.fromHtml("<small><small>MM/YYYY</small></small>"));
        this.setHintTextColor(CommonUtils.getColorCompat(getContext(), R.color.light_grey));
        // Seven characters is exactly the length of "MM/yyyy".
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
    }
}
