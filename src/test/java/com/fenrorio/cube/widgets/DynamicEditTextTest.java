/*
 * Rules are parsed from JSON with Gson into FieldConstraintParser, as the server's field
 * description would be. error() asserts that validation fails before returning the message, so
 * every case passed to it must be invalid. Generic messages are upper case and use the field's
 * label.
 */
package com.fenrorio.cube.widgets;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A form field checked against its provider's field rules (as the server sends them).
 */
@RunWith(AppTestRunner.class)
public class DynamicEditTextTest {

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachRuleFailsWithItsOwnMessage() {
        // With a pattern and a special message, the special message is returned as written;
        // 2345678901 fails because it does not start with 1.
        assertEquals("Subscriber ID is the 10 digit number starting with 1", error(field("{\"parameterKey\":\"customerId\","
                + "\"displayLable\":\"Subscriber ID\",\"type\":\"NUMBER\",\"pattern\":\"^1[0-9]{9}$\","
                + "\"specialMessage\":\"Subscriber ID is the 10 digit number starting with 1\"}"), "2345678901"));

        DynamicEditText caNumber = field("{\"parameterKey\":\"caNumber\",\"displayLable\":\"CA Number\",\"type\":\"NUMBER\","
                + "\"minLength\":9,\"maxLength\":9}");
        // An empty value and a value with a letter give the validity message, not the length one;
        // eight digits against a minimum of nine give the length message.
        assertEquals("ENTER A VALID CA NUMBER.", error(caNumber, ""));
        assertEquals("ENTER A VALID CA NUMBER.", error(caNumber, "12345678a"));
        assertEquals("CA NUMBER CANNOT BE LESS THAN 9 CHARACTERS.", error(caNumber, "12345678"));

        DynamicEditText amount = field("{\"parameterKey\":\"value\",\"displayLable\":\"Amount\",\"type\":\"NUMBER\","
                + "\"minAmount\":100,\"maxAmount\":50000}");
        assertEquals("THIS AMOUNT CANNOT BE MORE THAN RS. 50000.", error(amount, "60000"));
        // 100 equals minAmount and passes, so the lower bound is inclusive.
        amount.setText("100");
        assertTrue(amount.validate());

        // A field made without rules still rejects 0, with the amount message.
        assertEquals("PLEASE ENTER A VALID AMOUNT.", error(new DynamicEditText(screen), "0"));
    }

    private DynamicEditText field(String rules) {
        return new DynamicEditText(screen, new Gson().fromJson(rules, FieldConstraintParser.class));
    }

    private static String error(DynamicEditText field, String text) {
        field.setText(text);
        assertEquals(false, field.validate());
        return field.getErrorMsg();
    }
}
