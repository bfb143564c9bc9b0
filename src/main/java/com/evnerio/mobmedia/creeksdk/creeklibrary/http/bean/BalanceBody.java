/*
 * Body with one flag; a new instance sends false, because a boolean field starts as false.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class BalanceBody {
    @SerializedName("withGameBalance")
    private boolean withGameBalance;

    public boolean isWithGameBalance() {
        return withGameBalance;
    }

    public void setWithGameBalance(boolean withGameBalance) {
        this.withGameBalance = withGameBalance;
    }
}
