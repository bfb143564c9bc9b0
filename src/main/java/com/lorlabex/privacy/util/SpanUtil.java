package com.lorlabex.privacy.util;

import android.text.SpannableString;
import android.text.Spanned;

public final class SpanUtil {
    private SpanUtil() {
    }

    /**
     * Sets the span on the first occurrence of target; text without it stays as it is.
     */
    public static void appendSpan(SpannableString text, String target, Object span) {
        int start = text.toString().indexOf(target);
        if (start >= 0) {
            text.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
