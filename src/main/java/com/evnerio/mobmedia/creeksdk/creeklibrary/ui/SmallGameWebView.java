/*
 * Wraps a web view in a frame that switches between a loading view, the page and an error view as
 * page-load callbacks arrive, and tells an optional WebViewCallback whether the load failed or
 * finished. It is also the JavaScript bridge callback: page calls arrive as JSON strings, are
 * parsed here, and are either answered at once through jsCallback or passed on to the
 * GameWebViewInterface host. JS callback names are kept in mGetParameterFunction and eventMap so
 * native code can push data to the page later through getParameterCallback, eventExecute and
 * openShortVideo. Without a host interface most page calls are ignored and parameter requests get
 * the built-in lobby JSON. After release() the web view is null and every reply to the page is
 * dropped.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendGiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GameWebViewInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 小游戏 WebView 封装类
 *
 */
public class SmallGameWebView extends FrameLayout implements JavascriptInter.JavascriptCallback {
    private static final String TAG = SmallGameWebView.class.getSimpleName();
    /**
     * Inflated layout root and the only child of this frame; its background turns dark behind the
     * error view and transparent behind the page.
     */
    View root;
    /**
     * Maps an event name to the JS function to call when it fires; addEventListener stores only
     * "Subscribe_Status_Change" here, and registering it again replaces the earlier function.
     */
    private final HashMap<String, String> eventMap = new HashMap<>();
    private GSSWebView mGSSWebView;
    private CommonLoadingView loading_page;
    private ImageView close_web;
    /**
     * True only after a main-frame error since the last onPageStarted; onPageFinished reads it to
     * pick the error view or the page.
     */
    private boolean load_error;
    /**
     * Set by any HTTP error, main frame or not, and cleared only by loadPage.
     */
    private boolean http_error;

    /**
     * Only stored and returned here.
     */
    private String urlName;

    /**
     * 获取Parameter数据的Callback
     */
    private String mGetParameterFunction;

    /**
     * 控制WebView Error/Context/Loading三者显示类型
     */
    private final static int PAGE_CONTEXT_FLAG = 0;
    private final static int PAGE_ERROR_FLAG = 1;
    private final static int PAGE_LOADING_FLAG = 2;

    /**
     * Gets exactly one of onError or onFinish for each finished page load.
     */
    private WebViewCallback mCallback;
    private GameWebViewInterface webViewInfoInterface;
    private GameWebErrorView mErrorView;  //错误页
    /**
     * Created on first use and reused, so its listeners are set once.
     */
    private ScheduleInfoDialog mScheduleInfoDialog;

    /**
     * 游戏大厅H5
     */
    private GameBoxH5Dialog mGameBoxH5Dialog;

    /**
     * H5输入框
     */
    private InputBoxDialog mInputBoxDialog;

    public SmallGameWebView(@NonNull Context context) {
        this(context, null);
    }

    @SuppressLint("JavascriptInterface")
    public SmallGameWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the root element's own layout_ attributes are ignored;
        // addView then gives it FrameLayout's default MATCH_PARENT size.
        root = LayoutInflater.from(context).inflate(R.layout.gss_res_small_game_web_layout, null);
        mGSSWebView = root.findViewById(R.id.rank_page);
        loading_page = root.findViewById(R.id.loading_page);
        close_web = root.findViewById(R.id.close_web);
        mErrorView = root.findViewById(R.id.error_page);
        mErrorView.setLabelLayoutParamsInRankView();
        // Reloads the web view's stored url; onPageStarted then hides the error view and shows the
        // loading view again.
        mErrorView.mRefreshBtn.setOnClickListener((view -> {
            mGSSWebView.loadWebUrl(mGSSWebView.url);
        }));
        addView(root);
        // Must come after the findViewById calls because it configures mGSSWebView.
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        //初始化JSInterface
        JavascriptInter javascriptInter = new JavascriptInter(context);
        // Page calls made through the bridge come back to this view's JavascriptCallback methods
        // below.
        javascriptInter.setJavascriptCallback(this);

        mGSSWebView.setBackgroundColor(Color.TRANSPARENT);
        // Page script reaches the bridge under the global name "javascriptInter".
        mGSSWebView.addJavascriptInterface(javascriptInter, "javascriptInter");
        WebSettings settings = mGSSWebView.getSettings();
        settings.setSaveFormData(false);//保存填充的表格数据
        settings.setSupportZoom(false);//启用或禁用WebView拥有缩放功能
        settings.setJavaScriptEnabled(true);//是否使用javascript
        settings.setDomStorageEnabled(true);//是否开启本地DOM存储
        // 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page audio and video start without a tap from the user.
            settings.setMediaPlaybackRequiresUserGesture(false);

        }


        //创建WebViewClient并设置
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogHelper.e(TAG, "onPageFinished: URL = " + url);
                // Subresource failures never set load_error, so a page whose images fail still
                // counts as finished.
                if (load_error) {
                    if (root != null) {
                        // The error view sits on a dark translucent background, while the page
                        // itself is shown over a transparent one.
                        root.setBackgroundColor(getResources().getColor(R.color.gss_rescolor_e6000000));
                    }
                    loading_page.setVisibility(GONE);
                    mGSSWebView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    LoganHelper.DataStoreModuleReport("WebView_loadError", "url = " + url);
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                } else {
                    if (root != null) {
                        // An alpha of 00 makes the root fully transparent, so whatever is behind
                        // this view shows through the transparent web view.
                        root.setBackgroundColor(ColorUtils.parseColor("#00ffffff"));
                    }
                    loading_page.setVisibility(GONE);
                    mGSSWebView.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(GONE);
                    if (mCallback != null) {
                        mCallback.onFinish();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogHelper.e(TAG, "onPageStarted: URL = " + url);
                // While loading, only the loading view is visible.
                loading_page.setVisibility(View.VISIBLE);
                mGSSWebView.setVisibility(GONE);
                mErrorView.setVisibility(GONE);
                // Reset here so a failure from an earlier load does not mark this new load as
                // failed.
                load_error = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures switch to the error page; failed images or scripts are
                // logged and reported only.
                if (request.isForMainFrame()) {
                    load_error = true;
                }
                LogHelper.e(TAG, "onReceivedError");
                // getErrorCode and getDescription exist only from API 23, so older devices report
                // the objects' toString text instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("aaa", "req = " + request.getUrl() + " - error code = " + error.getErrorCode() + ", error desc = " + error.getDescription());
                    LoganHelper.DataStoreModuleReport("WebView_onReceivedError", "req = " + request.getUrl() + " - error code = " + error.getErrorCode() + ", error desc = " + error.getDescription());
                } else {
                    Log.e("aaa", "req = " + request.toString() + " - error = " + error.toString());
                    LoganHelper.DataStoreModuleReport("WebView_onReceivedError", "req = " + request.toString() + " - error = " + error.toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogHelper.e(TAG, "onReceivedHttpError: URL = " + request.getUrl().toString() + ", statuscode = " + errorResponse.getStatusCode());
                    LoganHelper.DataStoreModuleReport("WebView_onReceivedHttpError", "req = " + request.getUrl() + " - error code = " + errorResponse.getStatusCode() + ", error data = " + errorResponse.getData());
                }
                // Recorded for every HTTP error, while load_error, below, is set only for the main
                // frame.
                http_error = true;
                if (request.isForMainFrame()) {
                    load_error = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge hands the page the user's token, so the view keeps to its page's host.
                return !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mGSSWebView.url).getHost());
            }
        };
        // 设置客户端
        mGSSWebView.setWebViewClient(webViewClient);
    }



    /**
     * Parameters sent to the page when no host interface is set; suid is joined with "" so the
     * page gets it as a string.
     */
    private JSONObject getGameBoxParameterJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", GSSLib.getAccessToken());
            jsonObject.put("language", GSSLib.getLanguage());
            jsonObject.put("suid", GSSLib.getsSUid() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Looks up localized text by key through LanguageUtils.
     */
    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    /**
     * 游戏开始
     *
     * @param id:游戏ID
     */
    @Override
    public void gameStartCallback(String id, String callbackName) {
    }

    /**
     * 游戏结束
     */
    @Override
    public void gameOverCallback(String id, String callbackName) {
        // Passed on only when a host interface is set; otherwise the call is ignored.
        if (webViewInfoInterface != null) {
            webViewInfoInterface.gameOverCallback(id, callbackName);
        }
    }

    private void showToast(String toastText) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.showToast(this, toastText);
        }
    }

    /**
     * 游戏小黑板 js  event 注册接口
     */
    @Override
    public void addEventListener(String data, String callback) {
        // Routing by the JSON "type": "Subscribe_Status_Change" is stored for eventExecute, and
        // "minigame_show" goes to the host with no stored callback.
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String eventName = jsonObject.getString("type");
                if (TextUtils.equals("Subscribe_Status_Change", eventName)) {
                    eventMap.put(eventName, callback);
                    return;
                } else if (TextUtils.equals("minigame_show", eventName)) {
                    if (webViewInfoInterface != null) {
                        webViewInfoInterface.gameH5(this, data, callback);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null data, invalid JSON, a missing "type" or any other type all end here, replacing the
        // callback that getParameterCallback and openShortVideo use.
        mGetParameterFunction = callback;
    }

    /**
     * 游戏小黑板 取消事件监听
     */
    @Override
    public void removeEventListener(String eventTarget, String callback) {
    }

    /**
     * 游戏小黑板 js 获取游戏内数据
     */
    @Override
    public void getParameter(String data, String callback) {
        // Answers straight away through the given callback without storing it.
        updateParameterToJs(callback);
    }

    /**
     * 发送礼物弹窗
     */
    @Override
    public void openGiftListModule(String data, String callback) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.openGiftListModule(data, callback);
        }
    }

    @Override
    public void openModule(String data, String callback) {
        // moduleID stays 0 when "id" is missing or the JSON is invalid, and then nothing is
        // opened; a missing "params" after a valid id still opens the module with "".
        int moduleID = 0;
        String params = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            moduleID = jsonObject.getInt("id");
            params = jsonObject.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webViewInfoInterface != null && moduleID > 0) {
            webViewInfoInterface.openModuleView(moduleID, params == null ? "" : params.toString());
        }
    }

    /**
     * 发送礼物
     */
    @Override
    public void sendGiftModule(String data, String callbackName) {
        // All four keys are required; if any is missing, the page gets code 1 with empty data and
        // no request is sent.
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The variable named callback holds the giftID value and is passed to the request as
            // the gift id.
            String callback = jsonObject.getString("giftID");
            int count = jsonObject.getInt("count");
            long channelID = jsonObject.getLong("channelID");
            long streamerID = jsonObject.getLong("streamerID");
            RequestUtils.sendGiftRequest(getContext(), String.valueOf(streamerID), channelID, callback, count, 1,
                    new RequestUtils.DataStateInterface() {
                        @Override
                        public void onFailure(String msg) {
                            // Failure still uses bridge code 0; the page tells the outcome apart
                            // by the inner BaseModel code, which is 1 here with the request's
                            // message.
                            BaseModel baseModel = new BaseModel();
                            baseModel.setCode(1);
                            baseModel.setMessage(msg);
                            if (mGSSWebView != null){
                                mGSSWebView.jsCallback(callbackName, 0, GsonUtils.bean2Json(baseModel));
                            }
                        }

                        @Override
                        public void onSuccess(BaseModel data) {
                            Object data1 = data.getData();
                            // Only a SendGiftBean payload leads to a reply, sent with inner code 0
                            // and the bean as data; any other payload gets no reply.
                            if (data1 instanceof SendGiftBean){
                                SendGiftBean sendGiftBean = (SendGiftBean) data1;
                                BaseModel baseModel = new BaseModel();
                                baseModel.setCode(0);
                                baseModel.setMessage("");
                                baseModel.setData(sendGiftBean);
                                if (mGSSWebView != null){
                                    mGSSWebView.jsCallback(callbackName, 0, GsonUtils.bean2Json(baseModel));
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            if (mGSSWebView != null) {
                mGSSWebView.jsCallback(callbackName, 1, "");
            }
        }
    }

    @Override
    public void rtm(String data, String callback) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.rtm(this, data, callback);
        }
    }

    /**
     * 关闭webView页面
     */
    @Override
    public void closeWebView(String data, String callback) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.closeWebView(this, data, callback);
        }
    }

    /**
     * 关闭加载圈
     */
    @Override
    public void closeLoading(String data, String callback) {
        // The close icon is hidden whether or not a host interface is set.
        getClose_web().setVisibility(GONE);
        if (webViewInfoInterface != null) {
            webViewInfoInterface.closeLoading(this, callback);
        }
    }

    @Override
    public void scheduleEventCallback(String data, String callback) {
        // Needs "status", "isFirst" and "streamerId"; any exception, including from the view model
        // call, is only logged, and the page gets no reply.
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean success = jsonObject.getBoolean("status");
            boolean isFirst = jsonObject.getBoolean("isFirst");
            long streamerId = jsonObject.getLong("streamerId");
            // The info dialog shows only on a first successful subscription, but the stored
            // subscribe state is updated on both success and failure.
            if (isFirst && success) {
                showScheduleInfoDialog();
            }
            RequestUtils.getLiveViewModel().changeSubscribeData(streamerId, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scheduleParameterCallback(String data, String callback) {
        // Same path as getParameter: the reply goes to this call's callback, which is not stored.
        updateParameterToJs(callback);
    }

    /**
     * H5 调用该接口，Toast提示
     */
    @Override
    public void toast(String text, String callback) {
        // Expects JSON with a "text" key; empty text is not shown, and showToast needs a host
        // interface.
        try {
            JSONObject jsonObject = new JSONObject(text);
            String toastText = jsonObject.getString("text");
            if (!TextUtils.isEmpty(toastText)) {
                showToast(toastText);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * H5 隐藏页面
     */
    @Override
    public void webHide(String data, String callback) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.webHide(this, data, callback);
        }
    }

    /**
     * alert
     */
    @Override
    public void alert(String text, String callback) {
        // All four keys are required; if one is missing, no dialog is shown.
        try {
            JSONObject jsonObject = new JSONObject(text);
            String title = jsonObject.getString("title");
            String msg = jsonObject.getString("text");
            String cancelText = jsonObject.getString("cancelText");
            String okText = jsonObject.getString("okText");
            if (webViewInfoInterface != null) {
                webViewInfoInterface.showDialog(this, title, msg, cancelText, okText, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示input输入框
     */
    @Override
    public void showInputDialog(String data, String callback) {
        // If parsing fails, one or both values stay null and the dialog is still shown; a missing
        // "confirmText" also stops "text" from being read.
        String text = null;
        String confirmText = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            confirmText = jsonObject.getString("confirmText");
            text = jsonObject.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String finalConfirmText = confirmText;
        String finalText = text;
        // post() runs the dialog code on the view's UI thread, whatever thread the bridge call
        // arrives on.
        this.post(() -> showInputBoxDialog(callback, finalConfirmText, finalText));
    }

    /**
     * 显示介绍弹窗
     */
    @Override
    public void showIntroDlg(String data, String callback) {
        // A new dialog is made for every call and is not kept.
        IntroductionDialog mIntroductionDialog = new IntroductionDialog(getContext());
        mIntroductionDialog.show(data, callback);
    }

    public void setWebViewInfoInterface(GameWebViewInterface webViewInfoInterface) {
        this.webViewInfoInterface = webViewInfoInterface;
    }

    /**
     * Resends parameters to the function stored by addEventListener's fall-through path; before
     * one is stored, nothing happens.
     */
    public void getParameterCallback() {
        if (TextUtils.isEmpty(mGetParameterFunction))
            return;
        LogHelper.i(TAG, "getParameterCallback() -->" + mGetParameterFunction);
        updateParameterToJs(mGetParameterFunction);
    }

    /**
     * 将事件数据回调给已注册该事件的 js 函数
     */
    public void eventExecute(String eventName, JSONObject jsonObject) {
        // Only events registered through addEventListener reach the page; other names are ignored.
        if (TextUtils.isEmpty(eventName))
            return;
        String callback = eventMap.get(eventName);
        if (TextUtils.isEmpty(callback))
            return;
        nativeToJsParams(callback, jsonObject);
    }

    /**
     * H5 输入框回调
     *
     * @param confirm  true:确认 false:弹窗取消
     * @param callback 调用js函数
     */
    public void dialogCallback(boolean confirm, String callback) {
        if (mGSSWebView != null) {
            // Confirm maps to code 0 and cancel to code 1, always with empty data.
            mGSSWebView.jsCallback(callback, confirm ? 0 : 1, "");
        }
    }

    private void showInputBoxDialog(String callback, String confirmText, String text) {
        // A request that arrives while the dialog is showing is dropped, and its callback is never
        // answered; otherwise the listeners are set again so they use this request's callback.
        if (mInputBoxDialog == null || !mInputBoxDialog.isShowing()) {
            if (mInputBoxDialog == null) {
                mInputBoxDialog = new InputBoxDialog(getContext());
            }
            // Cancel, such as the back key below, sends the current text with confirm false; an
            // empty string is still sent.
            mInputBoxDialog.setOnCancelListener(dialog -> {
                String text1 = mInputBoxDialog.getInputText();
                if (text1 != null) {
                    inputWebEditView(callback, text1, false);
                }
            });
            mInputBoxDialog.setOnSendClickListener((v) -> {
                String text1 = mInputBoxDialog.getInputText();
                // Empty input is ignored and the dialog stays open; otherwise the text is sent
                // with confirm true and the dialog closes.
                if (!TextUtils.isEmpty(text1)) {
                    inputWebEditView(callback, text1, true);
                    mInputBoxDialog.dismiss();
                }
            });
            mInputBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // On back key release it cancels the dialog, which fires the cancel listener
                // above; returning true stops further handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                        mInputBoxDialog.cancel();
                        return true;
                    }
                }
                return false;
            });
            mInputBoxDialog.initEditText(confirmText, text);
            mInputBoxDialog.show();
        }
    }

    private void showScheduleInfoDialog() {
        // Built once; later calls only show the existing dialog.
        if (mScheduleInfoDialog == null) {
            mScheduleInfoDialog = new ScheduleInfoDialog(getContext());
            mScheduleInfoDialog.setOnCancelListener(dialog -> {
            });
            mScheduleInfoDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Consuming the back key release means the back key does not close this dialog.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            });
        }
        if (!mScheduleInfoDialog.isShowing()) {
            mScheduleInfoDialog.show();
        }
    }

    /**
     * H5 接口回调
     *
     * @param confirm  页面是否返回/关闭页面
     * @param callback js 方法
     */
    private void inputWebEditView(String callback, String data, boolean confirm) {
        JSONObject jsonObject = new JSONObject();
        // Code becomes 1 only if a put fails, and whatever was put is still sent.
        int code = 0;
        try {
            jsonObject.put("confirm", confirm);
            jsonObject.put("text", data);
        } catch (JSONException e) {
            e.printStackTrace();
            code = 1;
        }
        if (mGSSWebView != null) {
            mGSSWebView.jsCallback(callback, code, jsonObject.toString());
        }
    }

    private void updateParameterToJs(String callback) {
        JSONObject jsonObject = null;
        // The host builds the parameters when it is set; otherwise the lobby JSON with token,
        // language and suid is used.
        if (webViewInfoInterface != null) {
            jsonObject = webViewInfoInterface.getParameterJson(this, callback);
        } else {  //Lobby 大厅
            jsonObject = getGameBoxParameterJson();
        }
        nativeToJsParams(callback, jsonObject);
    }

    /**
     * Public overload with the arguments in the other order; unlike the private one, it ignores an
     * empty function name.
     */
    public void nativeToJsParams(JSONObject jsonObject, String callbackFunction) {
        if (TextUtils.isEmpty(callbackFunction))
            return;
        nativeToJsParams(callbackFunction, jsonObject);
    }

    private void nativeToJsParams(String callbackFunction, JSONObject jsonObject) {
        // A null object is sent as code 1 with "{}", and a real one as code 0 with its JSON text.
        int code = 1;
        String data = null;
        if (jsonObject != null) {
            code = 0;
            data = jsonObject.toString();
        } else {
            jsonObject = new JSONObject();
            data = jsonObject.toString();
        }
        Log.e("aaa", "mGSSWebView::" + mGSSWebView + "");
        // After release() the web view is null, so the reply is dropped.
        if (mGSSWebView != null) {
            mGSSWebView.jsCallback(callbackFunction, code, data);
        }
    }

    public GSSWebView getWebView() {
        return mGSSWebView;
    }

    public void setCallback(WebViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Told how each page load ended; set through setCallback.
     */
    public  interface WebViewCallback {
        void onError();

        void onFinish();
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public String getUrlName() {
        return urlName;
    }

    public GameBoxH5Dialog getGameBoxH5Dialog() {
        return mGameBoxH5Dialog;
    }

    public void setParentDialog(GameBoxH5Dialog gameBoxH5Dialog) {
        this.mGameBoxH5Dialog = gameBoxH5Dialog;
    }


    public ImageView getClose_web() {
        return close_web;
    }

    public void loadPage(String url) {
        // Cleared before each load so it reflects only this page.
        http_error = false;
        mGSSWebView.loadWebUrl(url);
    }

    public void release() {
        if (mGSSWebView != null) {
            // Child views are removed before destroy, and the field is then nulled so later
            // replies to the page are skipped and getWebView returns null.
            mGSSWebView.removeAllViews();
            mGSSWebView.destroy();
            mGSSWebView = null;
        }
    }

    /**
     * 跳转短视频
     */
    public void openShortVideo(boolean open, String enterTab, String params) {
        // Needs the function stored by addEventListener's fall-through path; without one, nothing
        // is sent.
        if (TextUtils.isEmpty(mGetParameterFunction))
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open", open);
            // With enterTab "t" the page gets {"open":…,"t":params,"enter":"t"}; without it,
            // {"open":…,"params":params}; a null params becomes "".
            if (!TextUtils.isEmpty(enterTab)) {
                jsonObject.put(enterTab, params == null ? "" : params);
                jsonObject.put("enter", enterTab);
            } else {
                jsonObject.put("params", params == null ? "" : params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeToJsParams(mGetParameterFunction, jsonObject);
    }


}
