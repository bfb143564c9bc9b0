/*
 * Gson-mapped record of an order ID, a pay ID, a status string and a reason string, each under the
 * key of the same name. All four are plain strings, so none is parsed or validated here, and each
 * stays null until it is set or read from JSON.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class PayCallbackBody {

    @SerializedName("orderID")
    private String orderID;
    @SerializedName("payID")
    private String payID;
    @SerializedName("status")
    private String status;
    @SerializedName("reason")
    private String reason;

    public String getOrderID() {
        return orderID;
    }

    public String getPayID() {
        return payID;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayID(String payID) {
        this.payID = payID;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
