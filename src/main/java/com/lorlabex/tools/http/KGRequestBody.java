package com.lorlabex.tools.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values of a request, in the order added: the form body of a POST, the query of a GET.
 */
public class KGRequestBody {
    final Map<String, String> params = new LinkedHashMap<>();

    public KGRequestBody add(String key, String value) {
        params.put(key, value);
        return this;
    }
}
