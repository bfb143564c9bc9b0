package com.lorlabex.privacy.data;

import org.json.JSONObject;

/**
 * One link of a privacy config: the text to link ("value") and the page it opens ("link").
 */
public class PrivacyBean {
    private final String value;
    private final String link;

    /**
     * A null object gives an empty value, which gets no link.
     */
    public PrivacyBean(JSONObject json) {
        value = json == null ? "" : json.optString("value");
        link = json == null ? "" : json.optString("link");
    }

    public String getValue() {
        return value;
    }

    public String getLink() {
        return link;
    }
}
