/*
 * Carries a balance response parsed by Gson: amounts for the game balance, gold and silver, plus
 * values that bound a silver exchange. Every field is boxed, so any key the server omits reads
 * back as null rather than 0, and callers must check before unboxing or doing arithmetic. The
 * accessors copy values in and out with no validation.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class BalanceBean {
    /**
     * Total amount of money left
     */
    @SerializedName("gameBalance")
    private Long gameBalance;
    /**
     * user virtual currency
     */
    @SerializedName("gold")
    private Long gold;
    /**
     * Remaining amount of diamonds
     */
    @SerializedName("silver")
    private Long silver;
    /**
     * silverExchangeSrc and silverExchangeDest are separate Integer values kept beside the Long
     * silverExchangeMax; nothing here relates them to each other or checks for null or zero.
     */
    @SerializedName("silverExchangeDest")
    private Integer silverExchangeDest;
    @SerializedName("silverExchangeMax")
    private Long silverExchangeMax;
    @SerializedName("silverExchangeSrc")
    private Integer silverExchangeSrc;

    public Long getGameBalance() {
        return gameBalance;
    }

    public Long getGold() {
        return gold;
    }

    public Long getSilver() {
        return silver;
    }

    public Integer getSilverExchangeDest() {
        return silverExchangeDest;
    }

    public Long getSilverExchangeMax() {
        return silverExchangeMax;
    }

    public Integer getSilverExchangeSrc() {
        return silverExchangeSrc;
    }

    public void setGameBalance(Long gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setGold(Long gold) {
        this.gold = gold;
    }

    public void setSilver(Long silver) {
        this.silver = silver;
    }

    public void setSilverExchangeDest(Integer silverExchangeDest) {
        this.silverExchangeDest = silverExchangeDest;
    }

    public void setSilverExchangeMax(Long silverExchangeMax) {
        this.silverExchangeMax = silverExchangeMax;
    }

    public void setSilverExchangeSrc(Integer silverExchangeSrc) {
        this.silverExchangeSrc = silverExchangeSrc;
    }

}
