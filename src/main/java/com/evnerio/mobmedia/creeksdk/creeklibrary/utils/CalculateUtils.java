/*
 * Wraps plain Java division for layout arithmetic.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

/**
 * Division helpers for layout arithmetic.
 */
public class CalculateUtils {

    /**
     * A zero divisor gives infinity or NaN instead of an exception.
     */
    public static float divide(float dividend, int divisor) {
        return dividend / divisor;
    }

    /**
     * Integer division truncates toward zero, so 7/2 gives 3, and a zero divisor throws
     * ArithmeticException.
     */
    public static int divide(int dividend, int divisor) {
        return dividend / divisor;
    }
}
