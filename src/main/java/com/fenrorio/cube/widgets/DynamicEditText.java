/*
 * Builds a form field from a FieldConstraintParser. The constraints set the input type and length
 * filter. validate() checks the trimmed, space-free text against them and stores an error message
 * that getErrorMsg and getRawErrorMessage return. Without constraints, the field is treated as an
 * amount that must parse to a positive number. errorMessage starts null and is only assigned
 * inside validate.
 */
package com.fenrorio.cube.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.fenrorio.cube.R;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.utils.CommonUtils;

import logging.core.AppLogger;

public class DynamicEditText extends AppCompatEditText {

    private final String type = "NUMBER";
    private FieldConstraintParser constraints;
    private String keyName;
    private String errorMessage;

    public DynamicEditText(Context context) {
        super(context);
    }

    public DynamicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constraints are applied first, so the input type and length filter exist before styling.
     */
    public DynamicEditText(Context context, FieldConstraintParser param) {
        super(context);
        this.setConstraints(param);
        this.setKeyName(param.getParameterKey());
        this.setTextColor(CommonUtils.getColorCompat(getContext(), R.color.light_black));

        // setTextFontStyle also sets the text colour to black, which replaces the colour set just
        // above.
        this.setTextFontStyle(3);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.setHintTextColor(CommonUtils.getColorCompat(getContext(), R.color.light_grey));
        this.setHint(param.getDisplayLabel());
    }

    public void setTextFontStyle(int fontStyle) {
        this.setTypeface(CommonUtils.loadRobotoTypeface(this.getContext(), fontStyle));
        this.setTextColor(Color.BLACK);
    }

    /**
     * "NUMBER" gives a numeric keyboard and any other non-null type sets a text input with
     * TYPE_TEXT_FLAG_CAP_SENTENCES. A max length replaces all existing input filters with one
     * LengthFilter.
     */
    public void setConstraints(FieldConstraintParser constraints) {
        this.constraints = constraints;
        if (constraints.getType()!=null){
            if (constraints.getType().equals("NUMBER"))
                this.setInputType(InputType.TYPE_CLASS_NUMBER);
            else
                this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        if (constraints.getMaxLength() != null)
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(constraints.getMaxLength())});
    }


    /**
     * Applies only the length filter and leaves the input type unchanged.
     */
    public void setAmountConstraints(FieldConstraintParser constraints) {
        this.constraints = constraints;
        if (constraints.getMaxLength() != null)
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(constraints.getMaxLength())});
    }

    /**
     * Stores the constraints without changing the input type or the filters.
     */
    public void setCreditCardConstraints(FieldConstraintParser constraints) {
        this.constraints=constraints;

    }

    public FieldConstraintParser getConstraints(){
        return constraints;
    }

    /**
     * The checks run in a fixed order, and the first failure sets errorMessage and returns false.
     * A pattern, when present, replaces every other check. Then come empty input, the
     * no-constraints amount rule, the NUMBER digits rule, maximum and minimum length, and finally
     * the minimum and maximum amount.
     */
    public boolean validate() {
        boolean valid = false;
        String input = this.getText().toString().trim();
        // Spaces are removed so grouped text such as "1234 5678" is checked as "12345678".
        input = input.replaceAll(" ", "");
        String keyname;
        if (constraints == null)
            keyname = "Amount";
        else
            keyname = constraints.getDisplayLabel();
        AppLogger.debug("keyName: " + keyname);
        if (constraints != null && constraints.getPattern() != null) {
            // String.matches needs the whole input to match the pattern, not just a part of it.
            if (input.matches(constraints.getPattern())) {
                valid = true;
            } else if (constraints.getSpecialMessage() != null) {
                errorMessage = constraints.getSpecialMessage();
            } else {
                errorMessage = "Enter a valid " + keyname + ".";
            }
        } else if (input == null) {
            errorMessage = "Enter a valid " + keyname + ".";
        } else if (input.length() == 0) {
            errorMessage = "Enter a valid " + keyname + ".";
        } else if (constraints == null) {
            try {
                // "0" parses but fails the check amount > 0, and "abc" throws. errorMessage is set
                // even when the amount is valid.
                double amount = Double.parseDouble(input);
                valid = amount > 0;
                errorMessage = "Please enter a valid amount.";
            } catch (NumberFormatException e) {
                errorMessage = "Please enter a valid amount.";
            }
        } else if (constraints.getType() != null && constraints.getType().equals("NUMBER") && !input.matches("[0-9]+")) {
            errorMessage = "Enter a valid " + keyname + ".";
        } else if (constraints.getMaxLength() != null && input.length() > constraints.getMaxLength()) {
            errorMessage = keyname + " cannot be more than " + constraints.getMaxLength() + " characters.";
        } else if (constraints.getMinLength() != null && input.length() < constraints.getMinLength()) {
            errorMessage = keyname + " cannot be less than " + constraints.getMinLength() + " characters.";
        } else {
            if (constraints.getMinAmount() != null) {
                try {
                    // The bound is truncated by intValue before the comparison. A minimum of 10.5
                    // becomes 10, so an input of 10.2 passes.
                    if (Double.parseDouble(input) < constraints.getMinAmount().intValue()) {
                        errorMessage = "This " + keyname + " cannot be less than Rs. " + constraints.getMinAmount() + ".";
                        // valid is still false here, so this returns false.
                        return valid;
                    }
                } catch (NumberFormatException e) {
                    errorMessage = "Please enter a valid amount.";
                    return valid;
                }
            }
            if (constraints.getMaxAmount() != null) {
                try {
                    // A maximum of 99.9 is truncated to 99, so an input of 99.5 is rejected.
                    if (Double.parseDouble(input) > constraints.getMaxAmount().intValue()) {
                        errorMessage = "This " + keyname + " cannot be more than Rs. " + constraints.getMaxAmount() + ".";
                        return valid;
                    }
                } catch (NumberFormatException e) {
                    errorMessage = "Please enter a valid amount.";
                    return valid;
                }
            }
            // Reached only when every earlier check has passed.
            valid = true;
        }
        return valid;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getErrorMsg() {
        // When a special message exists, it is returned unchanged whatever validate found, even if
        // validation passed. Otherwise the stored message is returned in upper case.
        if (constraints == null)
            return errorMessage.toUpperCase();
        else {
            if (constraints.getSpecialMessage() != null)
                return constraints.getSpecialMessage();
            else
                return errorMessage.toUpperCase();
        }

    }

    /**
     * Makes the same choice as getErrorMsg, but does not change the case.
     */
    public String getRawErrorMessage() {
        if (constraints == null)
            return errorMessage;
        else {
            if (constraints.getSpecialMessage() != null)
                return constraints.getSpecialMessage();
            else
                return errorMessage;
        }

    }

}
