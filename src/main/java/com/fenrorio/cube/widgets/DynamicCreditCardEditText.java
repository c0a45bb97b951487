/*
 * Formats card-number input as blocks of four digits separated by single spaces. After each edit,
 * text that does not fit GROUPED_DIGITS_PATTERN is stripped of spaces and regrouped. The result is
 * written back with the watcher detached, and the cursor goes to the end. Only the AttributeSet
 * constructors attach the watcher, the hint and the numeric input type. The parser constructor
 * keeps DynamicEditText's setup instead.
 */
package com.fenrorio.cube.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.fenrorio.cube.R;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.utils.CommonUtils;

import java.util.regex.Pattern;

public class DynamicCreditCardEditText extends DynamicEditText {
    /**
     * Text already in grouped shape matches, so afterTextChanged leaves it alone. Examples are
     * "123", "1234 " and "1234 5678 9".
     */
    public static final Pattern GROUPED_DIGITS_PATTERN =
            Pattern.compile("([0-9]{0,4})|([0-9]{4} )+|([0-9]{4} [0-9]{0,4})+");
    public static final Pattern EXPIRY_PATTERN =
            Pattern.compile("^((0[1-9])|(1[0-2]))//((2009)|(20[1-2][0-9]))$");

    private TextWatcher cardNumberWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String cardNumber = s.toString();
            if (cardNumber.contains(" ")) {
                cardNumber = cardNumber.replace(" ", "");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing "12345" fails the pattern and is rewritten as "1234 5", with the cursor at 6.
            if (s.length() > 0 && !GROUPED_DIGITS_PATTERN.matcher(s).matches()) {
                String input = s.toString();
                String withoutSpaces = stripSpaces(input);
                String finalDigits = groupDigits(withoutSpaces);
                // The watcher is detached around setText, because setText would call
                // afterTextChanged again on this same watcher.
                DynamicCreditCardEditText.this.removeTextChangedListener(this);
                DynamicCreditCardEditText.this.setText(finalDigits);
                DynamicCreditCardEditText.this.setSelection(finalDigits.length());
                DynamicCreditCardEditText.this.addTextChangedListener(this);
            }
        }
    };

    public DynamicCreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DynamicCreditCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DynamicCreditCardEditText(Context context, FieldConstraintParser parser) {
        super(context, parser);
    }

    private void initView() {
        addTextChangedListener(cardNumberWatcher);
        setHint(Html.fromHtml("<small><small>Credit Card</small></small>"));
        setHintTextColor(CommonUtils.getColorCompat(getContext(), R.color.light_grey));
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private String stripSpaces(CharSequence cs) {
        String str = cs.toString();
        str = str.replaceAll(" ", "");
        return str;
    }

    /**
     * Adds a space after every fourth character, then drops a trailing space. For example,
     * "12345678" becomes "1234 5678 " and then "1234 5678".
     */
    private String groupDigits(CharSequence cs) {
        String digits = "";
        int charCount = 0;
        for (int i = 0; i < cs.length(); i++) {
            digits += cs.charAt(i);
            charCount += 1;
            if (charCount == 4) {
                digits += " ";
                charCount = 0;
            }
        }
        // When the input is empty, for example when the text was only spaces, charAt(-1) throws
        // and the result is "".
        try {
            if (digits.charAt(digits.length() - 1) == ' ') {
                digits = digits.substring(0, digits.length() - 1);
            }
        } catch (Exception e) {
            digits = "";
        }
        return digits;
    }
}
