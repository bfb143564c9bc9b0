/*
 * Generic envelope holding a "type" string and a "parameters" payload of type T.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseListenerBean<T> implements Serializable {
    @SerializedName("parameters")
    T parameters;
    @SerializedName("type")
    String type;

    public T getParameters() {
        return parameters;
    }

    public String getType() {
        return type;
    }

    public void setParameters(T parameters) {
        this.parameters = parameters;
    }

    public void setType(String type) {
        this.type = type;
    }
}
