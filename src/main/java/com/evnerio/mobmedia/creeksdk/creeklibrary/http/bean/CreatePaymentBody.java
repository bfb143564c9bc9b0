/*
 * Gson-mapped pair of a channel ID and a product ID under the keys "channelID" and "productID".
 * Both stay null until the setters fill them.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class CreatePaymentBody {

    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("productID")
    private String productID;

    public Long getChannelID() {
        return channelID;
    }

    public String getProductID() {
        return productID;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }
}
