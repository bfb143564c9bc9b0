/*
 * Holds the third-party settings the native SDK works with: Google client ID, VK app ID, Google
 * Play billing key, push sender ID, and WeChat app ID and secret. Each string constant names a
 * setting with the same text as its field. Every field starts null until its setter is called.
 */
package com.lorlabex.sdk;

public class KGSDKConfig {
    /**
     * google
     */
    public static final String GOOGLE_CLIENT_ID_KEY = "googleClientId";

    /**
     * vk
     */
    public static final String VK_APP_ID = "vkAppId";

    /**
     * google play
     */
    public static final String GOOGLE_PLAY_IAP_BASE64_KEY = "googlePlayIAPBase64Key";

    /**
     * android push
     */
    public static final String GCM_SENDER_ID = "gcmSenderId";
    /**
     * wechat config
     */
    public static final String WECHAT_APP_ID = "wechatAppId";
    public static final String WECHAT_APP_SECRET = "wechatAppSecret";

    /**
     * Each field keeps whatever its setter was given, including null or an empty string, because
     * no setter checks its input.
     */
    private String googleClientId = null;
    private String vkAppId = null;
    private String googlePlayIAPBase64Key = null;
    private String gcmSenderId = null;
    private String wechatAppId = null;
    private String wechatAppSecret = null;

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public String getGooglePlayIAPBase64Key() {
        return googlePlayIAPBase64Key;
    }

    public String getVkAppId() {
        return vkAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public void setGcmSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public void setGooglePlayIAPBase64Key(String googlePlayIAPBase64Key) {
        this.googlePlayIAPBase64Key = googlePlayIAPBase64Key;
    }

    public void setVkAppId(String vkAppId) {
        this.vkAppId = vkAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public void setWechatAppSecret(String wechatAppSecret) {
        this.wechatAppSecret = wechatAppSecret;
    }

    /**
     * Builds a one-line dump of all six fields in declaration order, each in single quotes. An
     * unset field therefore appears as, for example, googleClientId='null'.
     */
    @Override
    public String toString() {
        return "KGSDKConfig{"
                + "googleClientId='" + googleClientId + '\''
                + ", vkAppId='" + vkAppId + '\''
                + ", googlePlayIAPBase64Key='" + googlePlayIAPBase64Key + '\''
                + ", gcmSenderId='" + gcmSenderId + '\''
                + ", wechatAppId='" + wechatAppId + '\''
                + ", wechatAppSecret='" + wechatAppSecret + '\''
                + '}';
    }
}
