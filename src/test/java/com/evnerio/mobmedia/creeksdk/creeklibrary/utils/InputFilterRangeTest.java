package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.text.InputFilter;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The custom gift count's range (the count list's first value up to 9999). */
@RunWith(RobolectricTestRunner.class)
public class InputFilterRangeTest {

    @Test
    public void onlyCountsInRangeAreTyped() {
        int[] beyond = {0};
        EditText count = new EditText(RuntimeEnvironment.getApplication());
        count.setFilters(new InputFilter[]{new InputFilterRange(1, 9999, () -> beyond[0]++)});
        count.getText().append("1");
        count.getText().append("2");
        assertEquals("12", count.getText().toString());
        count.getText().append("345");
        assertEquals("12", count.getText().toString());
        assertEquals(1, beyond[0]);
        count.getText().append("x");
        assertEquals("12", count.getText().toString());
        count.setText("");
        count.getText().append("0");
        assertEquals("", count.getText().toString());
        assertEquals(1, beyond[0]);
        // A digit typed over a selection is checked as the text it gives.
        count.setText("9999");
        count.getText().replace(0, 4, "5");
        assertEquals("5", count.getText().toString());
        assertEquals(1, beyond[0]);

        // Bounds given high first work the same.
        count.setFilters(new InputFilter[]{new InputFilterRange(10, 1)});
        count.getText().append("5");
        assertEquals("5", count.getText().toString());

        // With a two-digit lower bound, the first digit is let through on the way to the second.
        count.setText("");
        count.setFilters(new InputFilter[]{new InputFilterRange(10, 99)});
        count.getText().append("1");
        count.getText().append("5");
        assertEquals("15", count.getText().toString());
    }
}
