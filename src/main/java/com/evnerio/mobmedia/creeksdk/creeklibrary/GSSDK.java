/*
 * Turns the game's JSON calls into GSSLib calls, and GSSLib's events back into JSON for the game.
 * onResponse reads an envelope that holds a method name and a parameters string. It reads that
 * string again into the method's bean and hands the bean to the matching GSSLib call. A bad
 * envelope, an unknown method or parameters of the wrong shape are reported through LoganHelper,
 * and the call is dropped. initSDKListener stores the game's listener and points GSSLib's
 * live-status, billing and navigation listeners at it, so events raised before it runs, or while
 * it holds null, are lost.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.text.TextUtils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.BaseListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.IsLiveListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BaseMethodBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BillBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.InitBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.LiveDataBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.OpenBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.OpenVideoMethod;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.ProductBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.WarningBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * The game's way in: each call is a BaseMethodBean whose parameters (a JSON string) are read into
 * the bean of its method; events go back to the game's GSSLiveListener as BaseListenerBean JSON.
 */
public class GSSDK {

    private static final String TAG = GSSDK.class.getSimpleName();

    // Methods the game calls, one per parameter bean.
    public static final String METHOD_INIT = "init";                 // InitBean
    /**
     * These names are matched exactly, case included, by the switch in onResponse; any other name
     * is only reported.
     */
    public static final String METHOD_LIVE_DATA = "liveData";        // LiveDataBean
    public static final String METHOD_OPEN = "open";                 // OpenBean
    public static final String METHOD_BILL = "bill";                 // BillBean
    public static final String METHOD_PRODUCT = "product";           // list of ProductBean
    public static final String METHOD_WARNING = "warning";           // WarningBean
    public static final String METHOD_OPEN_VIDEO = "openVideo";      // OpenVideoMethod
    public static final String METHOD_CLOSE = "close";               // no parameters

    // Event types sent to the game.
    public static final String TYPE_IS_LIVE = "isLive";              // IsLiveListenerBean
    /**
     * Billing and navigation events carry a bare string as their parameters, not an object.
     */
    public static final String TYPE_BILLING = "billing";             // product id
    public static final String TYPE_NAVIGATE = "navigateTo";         // path
    public static final String TYPE_VIDEO_CLOSE = "videoClose";      // {type, errorCode, errorMessage}

    /**
     * One Gson instance serves every parse and every event; Gson instances may be shared across
     * threads.
     */
    private static final Gson sGson = new Gson();
    /**
     * The game's listener, replaced by each initSDKListener call; while it is null, sendMessage
     * and sendVideoMessage drop every event.
     */
    private static GSSLiveListener sListener;

    public static void initSDKListener(GSSLiveListener listener) {
        sListener = listener;
        // GSSLib calls this from its live-status check, and each call becomes one isLive event.
        GSSLib.setIsLiveListener((regionId, avatarUrl, isLive, latestStreamId) -> {
            IsLiveListenerBean bean = new IsLiveListenerBean();
            bean.setRegionId(regionId);
            bean.setAvatarUrl(avatarUrl);
            bean.setIsLive(isLive);
            bean.setLatestStreamId(latestStreamId);
            sendMessage(TYPE_IS_LIVE, bean);
        });
        GSSLib.setBillingListener(productId -> sendMessage(TYPE_BILLING, productId));
        GSSLib.setGamestoreListener(path -> sendMessage(TYPE_NAVIGATE, path));
    }

    /**
     * The activity must not be null: GSSLib keeps its application context, and it hosts the views
     * that open and openVideo add.
     */
    public static void onResponse(Activity activity, String json) {
        // Set before the dispatch, so init's requests and the live-status loop already have a
        // context on the very first call.
        GSSLib.setContext(activity);
        // Logging is set up once, on the first call that finds it not yet inited.
        if (!LoganHelper.isLogaInited()) {
            LoganHelper.init(activity);
        }
        BaseMethodBean methodBean;
        // Gson's syntax errors are subclasses of JsonParseException, so malformed text lands in
        // this catch.
        try {
            methodBean = sGson.fromJson(json, BaseMethodBean.class);
        } catch (JsonParseException e) {
            LoganHelper.GssModuleReport("onResponse", "bad call: " + json);
            return;
        }
        // Null or empty input parses to null, and an envelope without a method name has nothing to
        // dispatch.
        if (methodBean == null || TextUtils.isEmpty(methodBean.getMethod())) {
            LoganHelper.GssModuleReport("onResponse", "no method: " + json);
            return;
        }
        // The parameters arrive as a string of JSON, which bean parses a second time into the
        // method's own type.
        String parameters = methodBean.getParameters();
        try {
            switch (methodBean.getMethod()) {
                case METHOD_INIT:
                    GSSLib.init(bean(parameters, InitBean.class));
                    break;
                case METHOD_LIVE_DATA:
                    GSSLib.setLiveData(bean(parameters, LiveDataBean.class));
                    break;
                case METHOD_OPEN:
                    GSSLib.openGameStreaming(activity, bean(parameters, OpenBean.class));
                    break;
                case METHOD_BILL:
                    GSSLib.setBillResult(bean(parameters, BillBean.class));
                    break;
                case METHOD_PRODUCT:
                    // The TypeToken keeps the element type, so Gson builds ProductBean objects
                    // rather than generic maps.
                    List<ProductBean> products = bean(parameters, new TypeToken<List<ProductBean>>() {
                    }.getType());
                    GSSLib.setProducts(products);
                    break;
                case METHOD_WARNING:
                    GSSLib.showGameWarning(bean(parameters, WarningBean.class));
                    break;
                case METHOD_OPEN_VIDEO:
                    // The player's close becomes a map event, sent through the listener's video
                    // method instead of the general one.
                    GSSLib.openVideo(activity, bean(parameters, OpenVideoMethod.class), (type, errorCode, errorMessage) -> {
                        HashMap<String, Object> closed = new HashMap<>();
                        closed.put("type", type);
                        closed.put("errorCode", errorCode);
                        closed.put("errorMessage", errorMessage);
                        sendVideoMessage(TYPE_VIDEO_CLOSE, closed);
                    });
                    break;
                case METHOD_CLOSE:
                    GSSLib.closeGameStreaming();
                    break;
                // An unknown method name is reported and otherwise ignored.
                default:
                    LoganHelper.GssModuleReport("onResponse", "unknown method: " + methodBean.getMethod());
                    break;
            }
        } catch (JsonParseException e) {
            // Parameters that are not the method's bean.
            LogHelper.e(TAG, "bad parameters of " + methodBean.getMethod() + ": " + e);
            // The report carries the raw parameters text. Only JsonParseException is caught here,
            // so any other exception from a GSSLib call reaches the caller.
            LoganHelper.GssModuleReport("onResponse", "bad parameters of " + methodBean.getMethod() + ": " + parameters);
        }
    }

    /**
     * The method's bean read from its parameters; none (empty or "null") is not the bean.
     */
    private static <T> T bean(String parameters, Type type) {
        T bean = sGson.fromJson(parameters, type);
        // Turning null into an exception routes a missing parameters string through onResponse's
        // catch, so no GSSLib call made by onResponse gets a null bean.
        if (bean == null) {
            throw new JsonParseException("no parameters");
        }
        return bean;
    }

    /**
     * Every event has the same shape: a BaseListenerBean holding the event type and the value,
     * serialised as a whole by Gson.
     */
    private static <T> String toEventJson(String type, T parameters) {
        BaseListenerBean<T> bean = new BaseListenerBean<>();
        bean.setType(type);
        bean.setParameters(parameters);
        return sGson.toJson(bean);
    }

    /**
     * General events; when no listener is set they are dropped without a report.
     */
    private static <T> void sendMessage(String type, T parameters) {
        if (sListener != null) {
            sListener.sendMessage(toEventJson(type, parameters));
        }
    }

    /**
     * Same wrapping as sendMessage, but delivered through the listener's video method.
     */
    private static <T> void sendVideoMessage(String type, T parameters) {
        if (sListener != null) {
            sListener.sendVideoMessage(toEventJson(type, parameters));
        }
    }
}
