/*
 * Stand-in for the NetEase captcha SDK's com.netease.nis.captcha.CaptchaListener (see Captcha):
 * the answers the stand-in gives.
 */
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onValidate(String result, String validate, String msg);

    void onError(int code, String msg);
}
