/*
 * Holds the account SDK's setup values as public fields. merge copies only values that are set:
 * non-empty strings, a non-null gameArea, and an ApiIV longer than 8 bytes. A later merge can
 * therefore change a field but never clear it. isDefaultPrivacyAgree and ApiVersion are not
 * merged; restoreAgreePrivacy recomputes the flag from gameArea.
 */
package com.obterex.sdk.account;

import com.obterex.sdk.account.impl.ConfigManager;

/**
 * SDK 初始化信息
 */
public final  class FPInfo {
    /**
     * appId  应用id
     */
    public String AppId;
    /**
     * app Secret 秘钥
     */
    public String AppSecret;
    /**
     * api 接口秘钥
     */
    public String ApiKey;
    /**
     * api 版本
     */
    public String ApiVersion = "v1";
    /**
     * 服务器地址
     */
    public String ServerUrl;
    /**
     * 语种
     */
    public String lang;

    /**
     * VSM organization
     */
    public String SmVOrganization;
    /**
     * VSM Appid
     */
    public String SmVAppid;
    /**
     * api IV
     */
    public byte[] ApiIV;
    /**
     * device id
     */
    public String fpDeviceId;
    /**
     * 游戏的deviceToken
     */
    public String fpDeviceToken;
    /**
     * 游戏登录大区
     */
    public FPAccountAreaEnum gameArea = FPAccountAreaEnum.GLOBAL;

    /**
     * 默认状态下是否隐私协议勾选状态
     */
    public boolean isDefaultPrivacyAgree = false;


    /**
     * 同意隐私协议
     */
    public void agreePrivacy() {
        isDefaultPrivacyAgree = true;
    }


    /**
     * 恢复同意隐私的默认设置
     */
    public void restoreAgreePrivacy(){
        // Same rule as in FPAccountSDK.init: true only for GLOBAL when ConfigManager does not
        // report Korea.
        if (gameArea == FPAccountAreaEnum.GLOBAL) {
            if (ConfigManager.getInstance().isKorea()) {
                isDefaultPrivacyAgree = false;
            } else {
                isDefaultPrivacyAgree = true;
            }
        } else {
            isDefaultPrivacyAgree = false;
        }
    }

    /**
     * 合并信息
     */
    public void merge(FPInfo source) {
        if (source.AppId != null && !source.AppId.isEmpty()) {
            this.AppId = source.AppId;
        }
        if (source.AppSecret != null && !source.AppSecret.isEmpty()) {
            this.AppSecret = source.AppSecret;
        }
        if (source.ApiKey != null && !source.ApiKey.isEmpty()) {
            this.ApiKey = source.ApiKey;
        }
        if (source.ServerUrl != null && !source.ServerUrl.isEmpty()) {
            this.ServerUrl = source.ServerUrl;
        }
        if (source.lang != null && !source.lang.isEmpty()) {
            this.lang = source.lang;
        }
        if (source.SmVOrganization != null && !source.SmVOrganization.isEmpty()) {
            this.SmVOrganization = source.SmVOrganization;
        }
        if (source.SmVAppid != null && !source.SmVAppid.isEmpty()) {
            this.SmVAppid = source.SmVAppid;
        }
        if (source.fpDeviceId != null && !source.fpDeviceId.isEmpty()) {
            this.fpDeviceId = source.fpDeviceId;
        }
        if (source.fpDeviceToken != null && !source.fpDeviceToken.isEmpty()) {
            this.fpDeviceToken = source.fpDeviceToken;
        }

        if (source.gameArea != null) {
            if (this.gameArea != source.gameArea)
                this.gameArea = source.gameArea;
        }
        // The given array itself is kept, not copied. An array of 8 bytes or fewer is ignored and
        // the old IV stays.
        if (source.ApiIV != null && source.ApiIV.length > 8)
            this.ApiIV = source.ApiIV;
    }
}
