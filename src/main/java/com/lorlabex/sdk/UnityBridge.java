/*
 * Static bridge that Unity calls into the native Android SDK. Most methods are thin wrappers that
 * read device facts from KGDevice or KGUtils, using the Activity held by KGSDK, and return them as
 * strings or numbers. Other methods start Google Play billing, deep-link and log handlers, message
 * boxes and social logins. Their results come back later through UnitySendMessage to the object
 * named by setGameObjectName, with a fixed Unity method name for each feature. Errors from parsing
 * JSON input are printed and swallowed rather than reported to Unity.
 */
package com.lorlabex.sdk;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.lorlabex.sdk.Payment.KGGooglePlayIAP;
import com.lorlabex.sdk.Social.KGGooglePlusHelper;
import com.lorlabex.sdk.Social.KGPlayGamesHelper;
import com.lorlabex.sdk.Social.KGVKHelper;
import com.lorlabex.sdk.Social.KGWechatHelper;
import com.lorlabex.sdk.Social.twitter.KGTwitterSDK;
import com.lorlabex.sdk.Utils.KGDevice;
import com.lorlabex.sdk.Utils.KGUtils;
import com.lorlabex.tools.KGLog;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityBridge {
    private static final String LOG_TAG = UnityBridge.class.getSimpleName();
    /**
     * Name of the Unity object that receives every callback. Each handler reads it when the
     * handler fires, so setting it after registering a handler still applies to later results.
     */
    private static String gameObject;
    /**
     * Holds the most recent dialog built by showMessageBox; each call replaces it.
     */
    private static MaterialDialog materialDialog;

    public static boolean checkGooglePlayServices() {
        return KGDevice.checkPlayServices(KGSDK.getInstance().getContext());
    }

    public static void consumePurchase(String purchaseString) {
        KGLogger.i(LOG_TAG, "consumePurchase");

        // A malformed purchase string ends in this try block: the exception is printed, and no
        // consume request or callback follows.
        try {
            JSONObject joso = new JSONObject(purchaseString);
            KGGooglePlayIAP.getInstance().consumePurchase(joso);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAndroidGAID() {
        return KGDevice.getGooglePlayAdId(KGSDK.getInstance().getContext());
    }

    public static String getAndroidIMEI() {
        return KGDevice.getAndroidIMEI(KGSDK.getInstance().getContext());
    }

    public static String getAndroidId() {
        return KGDevice.getAndroidId(KGSDK.getInstance().getContext());
    }

    public static String getAndroidKeyStoreMD5() {
        return KGDevice.getAndroidKeyStoreMD5();
    }

    public static int getAndroidVersion() {
        KGLogger.i(LOG_TAG, "getAndroidVersion = " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT;
    }

    /**
     * A null name returns null without calling the asset lookup; any other name is passed through
     * unchanged.
     */
    public static String getAssetsJsonConfig(String configFileName) {
        if (configFileName != null) {
            return KGUtils.getAssetsJsonConfig(configFileName);
        } else {
            return null;
        }
    }

    /**
     * Returns the current value of the KGDevice BATTERY_INFO static field without measuring
     * anything. The client IP, display size, network and resolution getters work the same way.
     */
    public static String getBatteryInfo() {
        return KGDevice.BATTERY_INFO;
    }

    public static String getCPUMaxFreqKHz() {
        return Integer.toString(KGDevice.getCPUMaxFreqKHz());
    }

    public static String getClientIp() {
        return KGDevice.CLIENT_IP;
    }

    public static String getCountryCode() {
        return KGDevice.getCountryCode(Locale.getDefault());
    }

    public static String getCpuType() {
        return KGDevice.getCpuType();
    }

    public static String getCurrentTimeZone() {
        return KGDevice.getCurrentTimeZone();
    }

    public static String getDeviceId() {
        return KGDevice.getDeviceUUID(KGSDK.getInstance().getContext());
    }

    public static String getDeviceLanguage() {
        return KGDevice.getLanguage(Locale.getDefault());
    }

    public static String getDeviceName() {
        return KGDevice.getDeviceName();
    }

    public static String getDeviceType() {
        return KGDevice.getDeviceType();
    }

    public static String getDisplaySize() {
        return KGDevice.DISPLAY_SIZE;
    }

    public static String getGpuType() {
        return KGDevice.getGPUType();
    }

    public static String getHardWare() {
        return KGDevice.getHardWare();
    }

    public static String getMacAddress() {
        return KGDevice.getMacAddress(KGSDK.getInstance().getContext());
    }

    public static String getNetworkInfo() {
        return KGDevice.NETWORK_INFO;
    }

    public static int getNotchWidth() {
        KGLogger.i(LOG_TAG, "getNotchWidth");
        return KGUtils.getNotchWidth(KGSDK.getInstance().getContext());
    }

    public static String getOsName() {
        return KGDevice.getOsName();
    }

    public static String getOsVersion() {
        return KGDevice.getOsVersion();
    }

    public static String getProductName() {
        return KGDevice.getBrand();
    }

    /**
     * Divides the total by 1024 twice with integer division, so 4294967296 becomes "4096" and any
     * remainder is dropped.
     */
    public static String getRamMB() {
        return Long.toString(KGDevice.getTotalMemory() / 1024L / 1024L);
    }

    public static long getRemainingStorageMB() {
        return KGDevice.getRemainingStorageMB();
    }

    public static String getResolutionInfo() {
        return KGDevice.RESOLUTION_INFO;
    }

    public static String getRomGB() {
        return Integer.toString(KGDevice.ROM_GB);
    }

    /**
     * Hands the whole JSON config text to KGSDK without parsing it; this method does no checking
     * of its own.
     */
    public static void initNativeSDK(String nativeSDKJsonConfig) {
        KGSDK.getInstance().initWithConfig(nativeSDKJsonConfig);
    }

    public static boolean isMiuiPreinstallApp() {
        return KGUtils.isMiuiPreinstallApp(KGSDK.getInstance().getContext().getPackageName());
    }

    public static boolean isNotchScreen() {
        KGLogger.i(LOG_TAG, "isNotchScreen");
        return KGUtils.isNotchScreen(KGSDK.getInstance().getContext());
    }

    public static boolean isNotificationEnable() {
        return KGUtils.isNotificationEnable(KGSDK.getInstance().getContext());
    }

    public static int judgeDeviceLevel() {
        return KGDevice.judgeDeviceLevel();
    }

    public static void openNotificationSetting() {
        KGUtils.goToSetting(KGSDK.getInstance().getContext());
    }

    /**
     * Returns nothing itself; in this class, the only payFinish route back to Unity is the handler
     * built in paymentInit.
     */
    public static void pay(String itemSku, String payload) {
        KGLogger.i(LOG_TAG, "pay");
        KGGooglePlayIAP.getInstance().pay(itemSku, payload);
    }

    public static void paymentInit(String productListJsonString) {
        KGLogger.i(LOG_TAG, "paymentInit");

        // A null or empty product list returns before any handler is built, so Unity gets no
        // paymentInitFinishCallback in that case.
        if (productListJsonString == null || productListJsonString.isEmpty()) {
            return;
        }

        // One handler serves init, purchase and consume results and maps each to its own Unity
        // method: paymentInitFinishCallback, payFinishCallback and consumePuchaseFinishCallback.
        KGSDK.PaymentHandler paymentHandler = new KGSDK.PaymentHandler() {
            @Override
            public void consumePuchaseFinish(String resultJsonString) {
                KGLogger.i(LOG_TAG, "payment consumePuchaseFinish resultJsonString = " + resultJsonString);
                UnityPlayer.UnitySendMessage(gameObject, "consumePuchaseFinishCallback", resultJsonString);
            }

            @Override
            public void initFinish(String resultJsonString) {
                KGLogger.i(LOG_TAG, "payment initFinish resultJsonString = " + resultJsonString);
                UnityPlayer.UnitySendMessage(gameObject, "paymentInitFinishCallback", resultJsonString);
            }

            @Override
            public void payFinish(String resultJsonString) {
                KGLogger.i(LOG_TAG, "payment payFinish resultJsonString = " + resultJsonString);
                UnityPlayer.UnitySendMessage(gameObject, "payFinishCallback", resultJsonString);
            }
        };

        // If the text is not a JSON array, for example "{}", the JSONArray constructor throws. The
        // error is printed and billing init never starts.
        try {
            JSONArray jsonArrayProdctIdList = new JSONArray(productListJsonString);
            KGGooglePlayIAP.getInstance().googlePlayIAPInit(jsonArrayProdctIdList, paymentHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDeepLinkHandler() {
        KGLogger.i(LOG_TAG, "setDeepLinkHandler");
        // Registers a handler that forwards each deep-link message JSON unchanged to the Unity
        // method receiveDeepLinkMessage.
        KGSDK.getInstance().setDeepLinkHandler(new KGSDK.DeepLinkHandler() {
            @Override
            public void receiveDeepLinkMessage(String deepLinkMessageJsonString) {
                KGLogger.i(LOG_TAG, "receiveDeepLinkMessage deepLinkMessage = " + deepLinkMessageJsonString);
                UnityPlayer.UnitySendMessage(gameObject, "receiveDeepLinkMessage", deepLinkMessageJsonString);
            }
        });
    }

    public static void setGameObjectName(String gameObjectName) {
        gameObject = gameObjectName;
    }

    public static void setKGSDKLogHandler() {
        KGLogger.i(LOG_TAG, "setKGSDKLogHandler");
        // Each SDK log JSON string is written to the local log and also forwarded to Unity's
        // nativeSDKLogCallback.
        KGSDK.getInstance().setKGSDKLogHandler(new KGSDK.KGSDKLogHandler() {
            @Override
            public void sdkLogCallback(String sdkLogJsonString) {
                KGLogger.i(LOG_TAG, "sdkLogCallback sdKLogMessage = " + sdkLogJsonString);
                UnityPlayer.UnitySendMessage(gameObject, "nativeSDKLogCallback", sdkLogJsonString);
            }
        });
    }

    public static void setLogEnable(boolean enable) {
        KGSDK.getInstance().setLogEnable(enable);
    }

    public static void showMessageBox(String title, String message, String okButtonTitle, String otherButtonTitle) {
        final Activity activity = KGSDK.getInstance().getContext();

        // The dialog work is posted with runOnUiThread because Android views must be created and
        // shown on the UI thread. This method returns before the dialog appears.
        KGSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MaterialDialog dialog = new MaterialDialog(activity);
                // Stored in the static field before showing, so the latest dialog stays reachable
                // after this runnable ends.
                materialDialog = dialog;
                dialog.setTitle(title);
                dialog.setMessage(message);
                // The buttons only dismiss the dialog, and no result is sent back to Unity.
                dialog.setPositiveButton(okButtonTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The second button is added only for a non-null, non-empty title, so passing ""
                // gives a dialog with only the OK button.
                if (otherButtonTitle != null && !otherButtonTitle.isEmpty()) {
                    dialog.setNegativeButton(otherButtonTitle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });


    }

    public static void socialAuth(String authType) {
        KGLog.i(LOG_TAG, "socialAuth: ", authType);
        // The handler is built before the input check, but it is passed on only when authType
        // matches a supported provider.
        KGSDK.SocialAuthHandler handler = new KGSDK.SocialAuthHandler() {
            @Override
            public void socialAuthFinish(String resultJsonString) {
                KGLog.i(LOG_TAG, "socialAuthResult: ", resultJsonString);
                UnityPlayer.UnitySendMessage(gameObject, "socialAuthCallback", resultJsonString);
            }
        };

        if (authType == null || authType.isEmpty()) return;
        // Provider names map first to an index, and the index then picks the helper. An unknown
        // name such as "facebook" leaves index at -1, matches no case, and nothing is called or
        // sent back.
        int index = -1;
        switch (authType) {
            case "play_games":
                index = 0;
                break;
            case "google":
                index = 1;
                break;
            case "vk":
                index = 2;
                break;
            case "wechat":
                index = 3;
                break;
            case "twitter":
                index = 4;
                break;
            case "apple":
                index = 5;
                break;
        }

        switch (index) {
            case 0: {
                KGPlayGamesHelper.getInstance().playGamesLogin(handler);
                break;
            }
            case 1: {
                KGGooglePlusHelper.getInstance().googleLogin(handler);
                break;
            }
            case 2: {
                KGVKHelper.getInstance().vkLogin(handler);
                break;
            }
            case 3: {
                KGWechatHelper.getInstance().wechatLogin(handler);
                break;
            }
            case 4: {
                KGTwitterSDK.getInstance().auth(handler);
                break;
            }
            // For "apple", only an error is logged. The handler is never called, so Unity receives
            // no socialAuthCallback.
            case 5: {
                Log.e(LOG_TAG, "not apple impl");
            }
        }
    }
}
