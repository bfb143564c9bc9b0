/*
 * Stand-in for the NetEase captcha SDK's com.netease.nis.captcha.Captcha (not served; the real one
 * shows NetEase's challenge and checks it on NetEase's servers): only the members KGGuard and the
 * guard bridge call. It lets the flow run: validate() reports its verdict from the configuration
 * it was given. With a captcha id the check passes (result "true" and a fresh validate token for
 * the game's server); without one it reports an error. Listeners are called on the main thread;
 * destroy() drops the configuration and any answer still on its way.
 */
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class Captcha {
    /** The error code of a configuration without a captcha id. */
    public static final int NO_CAPTCHA_ID = 501;

    private static Captcha instance;
    private CaptchaConfiguration configuration;

    public static synchronized Captcha getInstance() {
        if (instance == null) {
            instance = new Captcha();
        }
        return instance;
    }

    public void init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void validate() {
        CaptchaConfiguration config = configuration;
        if (config == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config != configuration || config.listener == null) {
                return;
            }
            if (TextUtils.isEmpty(config.captchaId)) {
                config.listener.onError(NO_CAPTCHA_ID, "no captcha id");
            } else {
                config.listener.onValidate("true", config.captchaId + ":" + UUID.randomUUID(), "");
            }
        });
    }

    public void destroy() {
        configuration = null;
    }
}
