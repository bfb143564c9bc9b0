package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A store product from the game: its store id (the pay id of a recharge package) and the price
 * as the store formats it.
 */
public class ProductBean {
    @SerializedName("productId")
    private String productId;
    @SerializedName("formattedPrice")
    private String formattedPrice;

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
