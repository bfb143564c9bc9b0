/*
 * Gson-mapped billing result carrying a code, a message and a product id. All three are Strings,
 * so Gson reads a numeric JSON code such as 0 as the text 0, and it must be compared as a string.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

public class BillBean {
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("productId")
    private String productId;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getProductId() {
        return productId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
