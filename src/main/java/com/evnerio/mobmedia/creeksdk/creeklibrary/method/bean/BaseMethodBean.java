/*
 * Gson-mapped envelope carrying the Dart callback name and its arguments. Because parameters is a
 * String, the JSON must carry it as a quoted string, not as a nested object.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

public class BaseMethodBean {
    /**
     * dart 端回调方法名
     */
    @SerializedName("method")
    private String method;
    /**
     * dart 调原生方法传参
     */
    @SerializedName("parameters")
    private String parameters;

    public String getMethod() {
        return method;
    }

    public String getParameters() {
        return parameters;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
