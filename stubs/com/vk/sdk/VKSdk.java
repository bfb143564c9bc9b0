/*
 * Stand-in for the VK Android SDK's com.vk.sdk.VKSdk (not served; VK login needs the VK app or
 * VK's servers): only the members KGVKHelper calls. No session is ever kept, so wakeUpSession
 * answers LoggedOut.
 */
package com.vk.sdk;

import android.content.Context;

public final class VKSdk {
    public enum LoginState {
        Unknown, LoggedOut, Pending, LoggedIn
    }

    private VKSdk() {
    }

    public static void customInitialize(Context context, int appId, String apiVersion) {
    }

    public static void wakeUpSession(Context context, VKCallback<LoginState> callback) {
        callback.onResult(LoginState.LoggedOut);
    }
}
