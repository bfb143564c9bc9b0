/*
 * Holds a server response of feature switches, chat and polling settings, and currency names and
 * icons, filled by Gson through the @SerializedName key on each field. Every accessor only reads
 * or writes one field, with no checks or conversion. Several getter and setter pairs with
 * different names share one field, so a write through one name is seen through the other.
 * Primitive fields read false or 0 when a key is missing from the JSON, while the boxed Boolean,
 * Long, Integer and Double fields stay null, so callers of those getters must handle null before
 * unboxing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"SpellCheckingInspection", "unused"})
public class AuthCheckBean {
    // Primitive boolean switches like this one read false when the key is absent, exactly as an
    // explicit false would, so an omitted switch counts as off.
    @SerializedName("pipLiveFunctionOnoff")
    private boolean pipLiveFunctionOnoff;
    @SerializedName("miniStreamerFunctionOnoff")
    private boolean miniStreamerFunctionOnoff;
    @SerializedName("stickerFunctionOnoff")
    private boolean stickerFunctionOnoff;
    @SerializedName("tipsFunctionOnoff")
    private boolean tipsFunctionOnoff;

    @SerializedName("guideToFollowFunctionOnoff")
    private boolean guideToFollowFunctionOnoff;
    @SerializedName("videoFunctionOnoff")
    private boolean videoFunctionOnoff;
    /**
     * The duration of a user's continuous dwell to determine whether to trigger an anchor tip
     */
    @SerializedName("guideToFollowWatchDuration")
    private Long guideToFollowWatchDuration;
    @SerializedName("privilegeSettingsFunctionOnoff")
    private boolean privilegeSettingsFunctionOnoff;
    @SerializedName("tipsEntranceWebp")
    private String tipsEntranceWebp;
    /**
     * Super bullet chat switch
     */
    @SerializedName("chatBarrageOnoff")
    private boolean chatBarrageOnoff;
    /**
     * 發言權限
     */
    @SerializedName("chatFunctionOnoff")
    private boolean chatFunctionOnoff;
    /**
     * Keyword Monitoring Toggle
     */
    @SerializedName("chatMonitorOnoff")
    private boolean chatMonitorOnoff;
    // Primitive long, so a missing key reads as 0; no unit, minimum or range is enforced here.
    @SerializedName("checkLiveStatusInterval")
    private long checkLiveStatusInterval;
    // Kept as a raw Gson JsonElement, so its shape is not checked at parse time: it may hold an
    // object, array, primitive or JsonNull, or be null when the key is absent, and callers must
    // inspect it themselves.
    @SerializedName("barrageConfig")
    private JsonElement barrageConfig;
    // Like checkLiveStatusInterval, a missing key reads as 0.
    @SerializedName("channelTickInterval")
    private long channelTickInterval;
    @SerializedName("regionID")
    private String regionID;
    // Boxed Long, read and written both through getChatInterval/setChatInterval and through
    // getChatMinInterval/setChatMinInterval; it is null when the key is missing, so unboxing it
    // straight into a long throws NullPointerException.
    @SerializedName("chatMinInterval")
    private Long chatMinInterval;
    /**
     * 系統公告
     */
    @SerializedName("systemMsg")
    private String systemMsg;
    @SerializedName("appendComment")
    private String appendComment;
    /**
     * 遊戲ID
     */
    @SerializedName("gameID")
    private long gameID;

    @SerializedName("clientRankingIconGuide")
    private String clientRankingIconGuide;
    /**
     * Gift effect switch
     */
    @SerializedName("tipsEffectOnoff")
    private boolean tipsEffectOnoff;
    /**
     * 用戶貨幣名
     */
    @SerializedName("gameCurrencyName")
    private String gameCurrencyName;
    /**
     * Game warning maximum duration during game scenarios
     */
    @SerializedName("gameWarningMaxDuration")
    private int gameWarningMaxDuration;
    @SerializedName("tipsEntranceIcon")
    private String tipsEntranceIcon;
    /**
     * User currency icon
     */
    @SerializedName("gameCurrencyIcon")
    private String gameCurrencyIcon;
    @SerializedName("gameCurrenciesIcon")
    private String gameCurrenciesIcon;
    @SerializedName("tipsCoinsGuideImg")
    private String tipsCoinsGuideImg;
    // Boxed, so callers see three states: true, false, or null when the server omits the key;
    // writing if (getScheduleOnoff()) throws on the null case.
    @SerializedName("scheduleOnoff")
    private Boolean scheduleOnoff;
    @SerializedName("privilegeUnlockTipsFunctionOnoff")
    private boolean privilegeUnlockTipsFunctionOnoff;
    // Same three-state rule as scheduleOnoff: null when the key is absent.
    @SerializedName("serialsFunctionOnoff")
    private Boolean serialsFunctionOnoff;
    /**
     * 银钻兑换比例
     */
    @SerializedName("silverExchangeRate")
    private Double silverExchangeRate;
    /**
     * 银钻兑换开关
     */
    @SerializedName("silverExchangeOnoff")
    private Boolean silverExchangeOnoff;
    // Null when absent, and no set of allowed values is checked here; the number is passed through
    // unchanged.
    @SerializedName("goldRechargeMode")
    private Integer goldRechargeMode;
    // The JSON key hawkeyeOnoff lands in a field named hawkeyeStatus, so isHawkeyeStatus and
    // setHawkeyeStatus are the accessors for that key; parsing depends on the annotation, not on
    // the field name.
    @SerializedName("hawkeyeOnoff")
    private boolean hawkeyeStatus;
    /**
     * Follow reward switch
     */
    @SerializedName("followTipsFunctionOnoff")
    private boolean followTipsFunctionOnoff;
    @SerializedName("goldsIcon")
    private String goldsIcon;
    @SerializedName("silverName")
    private String silverName;
    @SerializedName("goldIcon")
    private String goldIcon;
    /**
     * Game virtual coin name
     */
    @SerializedName("goldName")
    private String goldName;
    /**
     * 银钻图标
     */
    @SerializedName("silverIcon")
    private String silverIcon;
    /**
     * 银钻图标
     */
    @SerializedName("silversIcon")
    private String silversIcon;

    public String getAppendComment() {
        return appendComment;
    }

    public JsonElement getBarrageConfig() {
        return barrageConfig;
    }

    public long getChannelTickInterval() {
        return channelTickInterval;
    }

    // Alias of isChatBarrageOnoff: both return chatBarrageOnoff.
    public boolean getChatEffectSwitch() {
        return chatBarrageOnoff;
    }

    // Returns the same field as getChatMinInterval, including null when the key was missing.
    public Long getChatInterval() {
        return chatMinInterval;
    }

    public Long getChatMinInterval() {
        return chatMinInterval;
    }

    // Alias of isChatFunctionOnoff: both return chatFunctionOnoff.
    public boolean getChatSwitch() {
        return chatFunctionOnoff;
    }

    public long getCheckLiveStatusInterval() {
        return checkLiveStatusInterval;
    }

    public String getClientRankingIconGuide() {
        return clientRankingIconGuide;
    }

    public String getGameCurrenciesIcon() {
        return gameCurrenciesIcon;
    }

    public String getGameCurrencyIcon() {
        return gameCurrencyIcon;
    }

    public String getGameCurrencyName() {
        return gameCurrencyName;
    }

    // Returns 0 when the key was absent, since the field is a primitive long.
    public long getGameID() {
        return gameID;
    }

    public int getGameWarningMaxDuration() {
        return gameWarningMaxDuration;
    }

    // Alias of isTipsEffectOnoff: both return tipsEffectOnoff.
    public boolean getGiftEffectSwitch() {
        return tipsEffectOnoff;
    }

    public String getGoldIcon() {
        return goldIcon;
    }

    public String getGoldName() {
        return goldName;
    }

    public Integer getGoldRechargeMode() {
        return goldRechargeMode;
    }

    public String getGoldsIcon() {
        return goldsIcon;
    }

    public Long getGuideToFollowWatchDuration() {
        return guideToFollowWatchDuration;
    }

    public String getRegionID() {
        return regionID;
    }

    public Boolean getScheduleOnoff() {
        return scheduleOnoff;
    }

    public Boolean getSerialsFunctionOnoff() {
        return serialsFunctionOnoff;
    }

    public Boolean getSilverExchangeOnoff() {
        return silverExchangeOnoff;
    }

    // Null when the server omits silverExchangeRate, and nothing checks its sign or a zero value,
    // so compute with it only after a null check.
    public Double getSilverExchangeRate() {
        return silverExchangeRate;
    }

    public String getSilverIcon() {
        return silverIcon;
    }

    public String getSilverName() {
        return silverName;
    }

    public String getSilversIcon() {
        return silversIcon;
    }

    public String getSystemMsg() {
        return systemMsg;
    }

    public String getTipsCoinsGuideImg() {
        return tipsCoinsGuideImg;
    }

    public String getTipsEntranceIcon() {
        return tipsEntranceIcon;
    }

    public String getTipsEntranceWebp() {
        return tipsEntranceWebp;
    }

    public boolean isChatBarrageOnoff() {
        return chatBarrageOnoff;
    }

    public boolean isChatFunctionOnoff() {
        return chatFunctionOnoff;
    }

    public boolean isChatMonitorOnoff() {
        return chatMonitorOnoff;
    }

    public boolean isFollowTipsFunctionOnoff() {
        return followTipsFunctionOnoff;
    }

    public boolean isGuideToFollowFunctionOnoff() {
        return guideToFollowFunctionOnoff;
    }

    // Reports the value parsed from the hawkeyeOnoff key.
    public boolean isHawkeyeStatus() {
        return hawkeyeStatus;
    }

    public boolean isMiniStreamerFunctionOnoff() {
        return miniStreamerFunctionOnoff;
    }

    public boolean isPipLiveFunctionOnoff() {
        return pipLiveFunctionOnoff;
    }

    public boolean isPrivilegeSettingsFunctionOnoff() {
        return privilegeSettingsFunctionOnoff;
    }

    public boolean isPrivilegeUnlockTipsFunctionOnoff() {
        return privilegeUnlockTipsFunctionOnoff;
    }

    public boolean isStickerFunctionOnoff() {
        return stickerFunctionOnoff;
    }

    public boolean isTipsEffectOnoff() {
        return tipsEffectOnoff;
    }

    public boolean isTipsFunctionOnoff() {
        return tipsFunctionOnoff;
    }

    public boolean isVideoFunctionOnoff() {
        return videoFunctionOnoff;
    }

    public void setAppendComment(String appendComment) {
        this.appendComment = appendComment;
    }

    public void setBarrageConfig(JsonElement barrageConfig) {
        this.barrageConfig = barrageConfig;
    }

    public void setChannelTickInterval(long channelTickInterval) {
        this.channelTickInterval = channelTickInterval;
    }

    // Writes the same field as setChatEffectSwitch.
    public void setChatBarrageOnoff(boolean chatBarrageOnoff) {
        this.chatBarrageOnoff = chatBarrageOnoff;
    }

    // Writes chatBarrageOnoff, so isChatBarrageOnoff and getChatEffectSwitch both see the new
    // value.
    public void setChatEffectSwitch(boolean chatBarrageOnoff) {
        this.chatBarrageOnoff = chatBarrageOnoff;
    }

    public void setChatFunctionOnoff(boolean chatFunctionOnoff) {
        this.chatFunctionOnoff = chatFunctionOnoff;
    }

    // Writes chatMinInterval, the same field as setChatMinInterval; passing null clears it.
    public void setChatInterval(Long chatMinInterval) {
        this.chatMinInterval = chatMinInterval;
    }

    public void setChatMinInterval(Long chatMinInterval) {
        this.chatMinInterval = chatMinInterval;
    }

    public void setChatMonitorOnoff(boolean chatMonitorOnoff) {
        this.chatMonitorOnoff = chatMonitorOnoff;
    }

    // Writes chatFunctionOnoff, the same field as setChatFunctionOnoff.
    public void setChatSwitch(boolean chatFunctionOnoff) {
        this.chatFunctionOnoff = chatFunctionOnoff;
    }

    public void setCheckLiveStatusInterval(long checkLiveStatusInterval) {
        this.checkLiveStatusInterval = checkLiveStatusInterval;
    }

    public void setClientRankingIconGuide(String clientRankingIconGuide) {
        this.clientRankingIconGuide = clientRankingIconGuide;
    }

    public void setFollowTipsFunctionOnoff(boolean followTipsFunctionOnoff) {
        this.followTipsFunctionOnoff = followTipsFunctionOnoff;
    }

    public void setGameCurrenciesIcon(String gameCurrenciesIcon) {
        this.gameCurrenciesIcon = gameCurrenciesIcon;
    }

    public void setGameCurrencyIcon(String gameCurrencyIcon) {
        this.gameCurrencyIcon = gameCurrencyIcon;
    }

    public void setGameCurrencyName(String gameCurrencyName) {
        this.gameCurrencyName = gameCurrencyName;
    }

    public void setGameID(long gameID) {
        this.gameID = gameID;
    }

    public void setGameWarningMaxDuration(int gameWarningMaxDuration) {
        this.gameWarningMaxDuration = gameWarningMaxDuration;
    }

    // Writes tipsEffectOnoff, so isTipsEffectOnoff and getGiftEffectSwitch both see the new value.
    public void setGiftEffectSwitch(boolean tipsEffectOnoff) {
        this.tipsEffectOnoff = tipsEffectOnoff;
    }

    public void setGoldIcon(String goldIcon) {
        this.goldIcon = goldIcon;
    }

    public void setGoldName(String goldName) {
        this.goldName = goldName;
    }

    public void setGoldRechargeMode(Integer goldRechargeMode) {
        this.goldRechargeMode = goldRechargeMode;
    }

    public void setGoldsIcon(String goldsIcon) {
        this.goldsIcon = goldsIcon;
    }

    public void setGuideToFollowFunctionOnoff(boolean guideToFollowFunctionOnoff) {
        this.guideToFollowFunctionOnoff = guideToFollowFunctionOnoff;
    }

    public void setGuideToFollowWatchDuration(Long guideToFollowWatchDuration) {
        this.guideToFollowWatchDuration = guideToFollowWatchDuration;
    }

    public void setHawkeyeStatus(boolean hawkeyeStatus) {
        this.hawkeyeStatus = hawkeyeStatus;
    }

    public void setMiniStreamerFunctionOnoff(boolean miniStreamerFunctionOnoff) {
        this.miniStreamerFunctionOnoff = miniStreamerFunctionOnoff;
    }

    public void setPipLiveFunctionOnoff(boolean pipLiveFunctionOnoff) {
        this.pipLiveFunctionOnoff = pipLiveFunctionOnoff;
    }

    public void setPrivilegeSettingsFunctionOnoff(boolean privilegeSettingsFunctionOnoff) {
        this.privilegeSettingsFunctionOnoff = privilegeSettingsFunctionOnoff;
    }

    public void setPrivilegeUnlockTipsFunctionOnoff(boolean privilegeUnlockTipsFunctionOnoff) {
        this.privilegeUnlockTipsFunctionOnoff = privilegeUnlockTipsFunctionOnoff;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public void setScheduleOnoff(Boolean scheduleOnoff) {
        this.scheduleOnoff = scheduleOnoff;
    }

    public void setSerialsFunctionOnoff(Boolean serialsFunctionOnoff) {
        this.serialsFunctionOnoff = serialsFunctionOnoff;
    }

    public void setSilverExchangeOnoff(Boolean silverExchangeOnoff) {
        this.silverExchangeOnoff = silverExchangeOnoff;
    }

    public void setSilverExchangeRate(Double silverExchangeRate) {
        this.silverExchangeRate = silverExchangeRate;
    }

    public void setSilverIcon(String silverIcon) {
        this.silverIcon = silverIcon;
    }

    public void setSilverName(String silverName) {
        this.silverName = silverName;
    }

    public void setSilversIcon(String silversIcon) {
        this.silversIcon = silversIcon;
    }

    public void setStickerFunctionOnoff(boolean stickerFunctionOnoff) {
        this.stickerFunctionOnoff = stickerFunctionOnoff;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    public void setTipsCoinsGuideImg(String tipsCoinsGuideImg) {
        this.tipsCoinsGuideImg = tipsCoinsGuideImg;
    }

    // Writes the same field as setGiftEffectSwitch.
    public void setTipsEffectOnoff(boolean tipsEffectOnoff) {
        this.tipsEffectOnoff = tipsEffectOnoff;
    }

    public void setTipsEntranceIcon(String tipsEntranceIcon) {
        this.tipsEntranceIcon = tipsEntranceIcon;
    }

    public void setTipsEntranceWebp(String tipsEntranceWebp) {
        this.tipsEntranceWebp = tipsEntranceWebp;
    }

    public void setTipsFunctionOnoff(boolean tipsFunctionOnoff) {
        this.tipsFunctionOnoff = tipsFunctionOnoff;
    }

    public void setVideoFunctionOnoff(boolean videoFunctionOnoff) {
        this.videoFunctionOnoff = videoFunctionOnoff;
    }
}
