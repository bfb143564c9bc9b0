/*
 * Gson-mapped pair of Long values serialized as "amount" and "expectConsume". Both are boxed, so
 * an unset field is null, and by default Gson leaves null fields out of the JSON it writes.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class ForExBody {

    @SerializedName("amount")
    private Long amount;
    @SerializedName("expectConsume")
    private Long expectConsume;

    public Long getAmount() {
        return amount;
    }

    public Long getExpectConsume() {
        return expectConsume;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setExpectConsume(Long expectConsume) {
        this.expectConsume = expectConsume;
    }
}
