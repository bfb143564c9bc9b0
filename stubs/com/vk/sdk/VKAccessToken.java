/*
 * Stand-in for the VK Android SDK's com.vk.sdk.VKAccessToken: the session token, which the
 * stand-in never has.
 */
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public String userId;
    public String email;

    public static VKAccessToken currentToken() {
        return null;
    }
}
