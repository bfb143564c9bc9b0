package com.lorlabex.privacy;

import android.text.TextUtils;

import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.UIUtil;

/**
 * Addresses of the privacy server: the CN privacy config and the four documents the popups link.
 */
public final class Constant {
    /**
     * The server's base URL, e.g. "https://host"; read from the string kg_privacy__base_url until
     * it is set.
     */
    public static String baseUrl;

    private Constant() {
    }

    static String getBaseUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = UIUtil.getString(KGTools.getActivity(), "kg_privacy__base_url");
        }
        return baseUrl;
    }

    public static String getCnPrivacyUrl() {
        return getBaseUrl() + "/api/privacy/cn";
    }

    public static String getUserAgreementUrl() {
        return getBaseUrl() + "/privacy/user_agreement";
    }

    public static String getPrivacyPolicyUrl() {
        return getBaseUrl() + "/privacy/privacy_policy";
    }

    public static String getChildProtectionUrl() {
        return getBaseUrl() + "/privacy/child_protection";
    }

    public static String getThirdSdkUrl() {
        return getBaseUrl() + "/privacy/third_sdk";
    }
}
