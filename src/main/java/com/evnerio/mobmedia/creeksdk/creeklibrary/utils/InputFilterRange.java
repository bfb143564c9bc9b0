package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;

public class InputFilterRange implements InputFilter {
    private final int max;
    private final int min;
    private InputBoxDialog.BeyondCallback beyondCallback;

    public InputFilterRange(int min, int max, InputBoxDialog.BeyondCallback callback) {
        this.min = min;
        this.max = max;
        this.beyondCallback = callback;
    }

    public InputFilterRange(int min, int max) {
        this(min, max, null);
    }

    /**
     * A non-numeric string throws NumberFormatException here; this form has no beyond callback.
     */
    public InputFilterRange(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    private boolean isInRange(int min, int max, int value) {
        // The callback fires whenever the value exceeds max, and the value is still rejected.
        if (value > max && null != beyondCallback) {
            beyondCallback.OnBeyond();
        }

        // Bounds may come in either order: with min 10 and max 1, an input of 5 is accepted.
        return max > min ? value >= min && value <= max : value >= max && value <= min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The new text is put at the cursor, replacing any selected digits: "1"
            // plus a typed "2" checks 12.
            String oldVal = dest.toString();
            String newVal = oldVal.substring(0, dstart) + source.subSequence(start, end) + oldVal.substring(dend);
            int input = Integer.parseInt(newVal);
            if (isInRange(min, max, input))
                return null;
            // A number with fewer digits than the lower bound is still being typed: with min 10,
            // "1" may become 15.
            if (newVal.length() < String.valueOf(Math.min(min, max)).length() && !newVal.startsWith("0"))
                return null;
        } catch (NumberFormatException ignored) {

        }
        // Returning "" rejects the change; this includes non-numeric text and values beyond int
        // range.
        return "";
    }
}
