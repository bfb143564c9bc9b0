/*
 * Stand-in for Shumei's anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud, a vendor library
 * that is not served). Only the members FPDeviceFingerInternal calls. create() derives the
 * device token from the device (ANDROID_ID, build fingerprint, organization, app id) on a worker
 * thread and hands it to the registered callback, as the SDK hands over its server's token.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SmAntiFraud {

    private static IServerSmidCallback sCallback;
    private static String sOaid = "";

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        sCallback = callback;
    }

    public static void setOAID(String oaid) {
        sOaid = oaid;
    }

    public static void create(final Context context, final SmOption option) {
        new Thread(() -> {
            IServerSmidCallback callback = sCallback;
            if (callback == null) {
                return;
            }
            if (context == null) {
                callback.onError(-1);
                return;
            }
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String seed = androidId + "|" + Build.FINGERPRINT + "|" + option.organization + "|" + option.appId;
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
                StringBuilder token = new StringBuilder("SM");
                for (byte b : hash) {
                    token.append(String.format("%02x", b & 0xff));
                }
                callback.onSuccess(token.toString());
            } catch (Exception e) {
                callback.onError(-2);
            }
        }, "SmAntiFraud").start();
    }

    public interface IServerSmidCallback {
        void onError(int code);

        void onSuccess(String deviceId);
    }

    public static class SmOption {
        String organization, appId, publicKey, url, confUrl;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }
    }
}
