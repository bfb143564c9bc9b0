/*
 * Builds request headers in a Builder, then freezes them by deep-copying each name's value list. A
 * header and its builder share no lists, so later builder changes never reach a built header. A
 * LinkedHashMap keeps names in the order they were first added.
 */
package com.milavia.sdk.base.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable request headers; a name may carry several values.
 */
public final class FunHeader {

    private final Map<String, List<String>> mHeaders;

    private FunHeader(Builder builder) {
        // Copies the lists, so adding to the builder after build leaves this header unchanged.
        mHeaders = copy(builder.headers);
    }

    /**
     * Copies each value list, not just the map, so callers that get the result cannot change this
     * header's lists.
     */
    private static Map<String, List<String>> copy(Map<String, List<String>> headers) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            map.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return map;
    }

    /**
     * The last value of the name, or null.
     */
    public String get(String key) {
        List<String> values = mHeaders.get(key);
        // With values ["a", "b"] this returns "b", and a name that is absent or has an empty list
        // gives null.
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public Map<String, List<String>> toMultimap() {
        // Returns a fresh copy, so a caller may change it freely.
        return copy(mHeaders);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // Starts the new builder from a copy, so editing it leaves this header untouched.
        builder.headers.putAll(copy(mHeaders));
        return builder;
    }

    @Override
    public String toString() {
        return mHeaders.toString();
    }

    public static final class Builder {

        private final Map<String, List<String>> headers = new LinkedHashMap<>();

        public Builder() {
        }

        /**
         * Appends to the name's list and creates the list on first use, so add("A","1") then
         * add("A","2") keeps both values.
         */
        public Builder add(String key, String val) {
            List<String> values = headers.get(key);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(key, values);
            }
            values.add(val);
            return this;
        }

        /**
         * Drops every earlier value of the name before adding, so exactly one value remains.
         */
        public Builder set(String key, String val) {
            headers.remove(key);
            return add(key, val);
        }

        public Builder removeAll(String key) {
            headers.remove(key);
            return this;
        }

        public FunHeader build() {
            return new FunHeader(this);
        }
    }
}
