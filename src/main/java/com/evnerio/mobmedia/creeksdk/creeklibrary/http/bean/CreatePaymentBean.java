/*
 * Gson-mapped result holding an order identifier, a status string and a createdOn number. Every
 * field is a reference type, so any key absent from the JSON reads back as null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class CreatePaymentBean {

    /**
     * Boxed Long: unboxing a missing createdOn throws NullPointerException.
     */
    @SerializedName("createdOn")
    private Long createdOn;
    @SerializedName("orderID")
    private String orderID;
    @SerializedName("status")
    private String status;


    public Long getCreatedOn() {
        return createdOn;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getStatus() {
        return status;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
