/*
 * A string-keyed bag of event values, filled by chained put calls and read back with a typed get.
 */
package com.milavia.sdk.base.event_dispatch;

import java.util.HashMap;
import java.util.Map;

/**
 * The values an event carries, by key.
 */
public class FunEventData {

    /**
     * A HashMap, so a repeated key keeps only the last value, and toString lists entries in no
     * fixed order.
     */
    private final HashMap<String, Object> mValues = new HashMap<>();

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
     * assigns the result, not here.
     */
    @SuppressWarnings("unchecked")
    public <V> V get(String key) {
        return (V) mValues.get(key);
    }

    public FunEventData put(String key, Object value) {
        mValues.put(key, value);
        return this;
    }

    public FunEventData putAll(Map<String, Object> values) {
        mValues.putAll(values);
        return this;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
