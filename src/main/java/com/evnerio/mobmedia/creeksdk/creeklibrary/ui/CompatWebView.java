/*
 * Hosts a GSSWebView together with a loading panel and an error panel, and serves as the native
 * side of a JavaScript bridge for that page. Page calls arrive through JavascriptInter as
 * JavascriptCallback methods. Each one parses its JSON args and either acts here (input dialog,
 * toast, event registration, parameters) or forwards to WebViewInfoInterface. Replies go back
 * through mGSSWebView.jsCallback, keyed by the caller's requestId, with error code 0 for success
 * and 1 for failure. The WebViewClient switches panels from two error flags that onPageStarted
 * clears, the error callbacks set and onPageFinished reads. release destroys the WebView, so the
 * view cannot load pages afterwards.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CompatWebView extends FrameLayout implements JavascriptInter.JavascriptCallback {

    private static final String TAG = CompatWebView.class.getSimpleName();
    private static final int PAGE_CONTEXT_FLAG = 0;
    private static final int PAGE_ERROR_FLAG = 1;
    private static final int PAGE_LOADING_FLAG = 2;
    private final GSSWebView mGSSWebView;
    private InputBoxDialog mInputBoxDialog;
    private JavascriptInter javascriptInter;
    private WebViewInfoInterface webViewInfoInterface;
    /**
     * Flags scoped to one page load: the error callbacks set them, onPageStarted clears them, and
     * onPageFinished reads them to choose between the error panel and the page.
     */
    private boolean http_error;
    private boolean load_error;
    private CommonLoadingView loading_page;
    private PlayerErrorView mErrorView;
    private ImageView close_web;

    /**
     * 出现事件名称和回调方法得对应关系,为了防止事件注册过多,这里存放key-value值,做到同一事件名称可重复监听
     **/
    private final HashMap<String, String> eventMap = new HashMap<>();
    /** 单独的监听有对应的方法回调的事件  **/
    private String mGetParameterFunction;
    /**
     * Optional page-lifecycle and event observer; every use is null-checked.
     */
    private WebViewCallback mCallback;

    public CompatWebView(Context context) {
        this(context, null);
    }

    public CompatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gss_rescompat_rank_view_layout, this);

        mGSSWebView = findViewById(R.id.rank_page);
        loading_page = findViewById(R.id.loading_page);
        close_web = findViewById(R.id.close_web);
        mErrorView = findViewById(R.id.error_page);

        mErrorView.setOfflineLayout(false);
        mErrorView.setLabelLayoutParamsInRankView();
        // Reloading starts a new load, which runs onPageStarted, clears the error flags and shows
        // the loading panel again.
        mErrorView.setRefreshListener(view -> {
            mGSSWebView.reload();
        });

        initWebView(context);
    }

    private String getString(String desc) {
        return LanguageUtils.getInstance().getString(desc);
    }

    private void initWebView(Context context) {
        javascriptInter = new JavascriptInter(context);
        javascriptInter.setJavascriptCallback(this);

        // Color 0 is fully transparent, so the layout behind shows through until the page paints.
        mGSSWebView.setBackgroundColor(0);

        // Page scripts reach the JavascriptCallback methods below through an object named
        // javascriptInter.
        mGSSWebView.addJavascriptInterface(javascriptInter, "javascriptInter");
        WebSettings webSettings = mGSSWebView.getSettings();
        //1. 启用或禁止WebView保存表单数据
        webSettings.setSaveFormData(false);
        //2. 设置是否支持缩放
        webSettings.setSupportZoom(false);
        //3.设置 web 页面是否可访问 localStorage。默认 false                    
        webSettings.setDomStorageEnabled(true);
        //4. 启用或者禁止执行JavaScript                             
        webSettings.setJavaScriptEnabled(true);
        //5. 配置H5 缓存
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        //6. 启用禁止WebView拥有访问文件数据                       
        webSettings.setAllowFileAccess(true);
        //7. 设置是否开启H5应用缓存
        webSettings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //允许 webview 自动调用媒体（视频、音频）播放
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        mGSSWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogHelper.e(TAG, "onPageFinished: URL = " + url);

                // http_error takes priority over load_error. Both end on the error panel, but only
                // a load error is also reported to LoganHelper.
                if (http_error) {
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                    loading_page.setVisibility(GONE);
                    mGSSWebView.setVisibility(GONE);
                    mErrorView.setVisibility(VISIBLE);

                } else if (load_error) {
                    loading_page.setVisibility(GONE);
                    mGSSWebView.setVisibility(GONE);
                    mErrorView.setVisibility(VISIBLE);

                    LoganHelper.DataStoreModuleReport("WebView_loadError", "url = " + url);
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                } else {
                    // Clean load: the page replaces the loading panel and observers get onFinish.
                    loading_page.setVisibility(GONE);
                    mGSSWebView.setVisibility(VISIBLE);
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

                // Resetting both flags at the start of every load keeps an error from the previous
                // page from showing the error panel for this one.
                loading_page.setVisibility(VISIBLE);
                mGSSWebView.setVisibility(GONE);
                mErrorView.setVisibility(GONE);

                load_error = false;
                http_error = false;

                if (mCallback != null) {
                    mCallback.onStart();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the top-level document marks the load as failed. A broken
                // image or script is logged and reported but still lets the page show.
                if (request.isForMainFrame()) {
                    load_error = true;
                }
                LogHelper.e(TAG, "onReceivedError");
                // getErrorCode and getDescription exist only from API 23, so older devices log the
                // objects' toString instead.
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
                    // Only an HTTP error for exactly the URL held in mGSSWebView.url counts. For
                    // example, a 404 on a sub-resource is reported but leaves http_error false.
                    // Below API 21 every HTTP error sets the flag.
                    if (request.getUrl().toString().equals(mGSSWebView.url)) {
                        http_error = true;
                        LogHelper.e(TAG, "onReceivedHttpError: http_error = " + http_error);
                    }
                } else {
                    http_error = true;
                }
            }

            // Returning true cancels the navigation. Hosts are compared after parsing, so a
            // different path or query on the same host still loads in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge hands the page the user's token, so the view keeps to its page's host.
                return !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mGSSWebView.url).getHost());
            }
        });
    }

    /**
     * 单输入框确定或取消功能
     */
    private void inputWebEditView(String requestId, String text, boolean confirm) {
        // A JSON failure is answered with error code 1 and whatever fields were already put, so
        // the page always receives a reply.
        JSONObject jsonObject = new JSONObject();
        int errorCode = 0;
        try {
            jsonObject.put("confirm", confirm);
            jsonObject.put("text", text);
        } catch (JSONException e) {
            errorCode = 1;
            e.printStackTrace();
        }
        if (mGSSWebView != null) {
            mGSSWebView.jsCallback(requestId, errorCode, jsonObject.toString());
        }
    }

    /**
     * 重新设置参数至JS
     */
    private void nativeToJsParams(String requestId, JSONObject jsonObject) {
        int errorCode = 0;
        String data;
        // A null object becomes an empty JSON object with error code 1, which tells the page that
        // no parameters are available.
        if (jsonObject != null) {
            data = jsonObject.toString();
        } else {
            data = new JSONObject().toString();
            errorCode = 1;
        }
        if (mGSSWebView != null) {
            mGSSWebView.jsCallback(requestId, errorCode, data);
        }
    }

    /**
     * 通用输入框dialog
     */
    private void showInputBoxDialog(String requestId, String text, String hint) {
        // The dialog is created once and reused. While it is showing, a second request is ignored;
        // otherwise the listeners are rebound to the new requestId on every call.
        if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
            return;
        }
        if (mInputBoxDialog == null) {
            mInputBoxDialog = new InputBoxDialog(getContext());
        }
        // Cancelling replies with confirm=false and the current text. Send replies with
        // confirm=true only for non-empty text and then dismisses.
        mInputBoxDialog.setOnCancelListener(dialog -> {
            String inputText = mInputBoxDialog.getInputText();
            if (inputText != null) {
                inputWebEditView(requestId, inputText, false);
            }
        });
        mInputBoxDialog.setOnSendClickListener(v -> {
            String inputText = mInputBoxDialog.getInputText();
            if (!TextUtils.isEmpty(inputText)) {
                inputWebEditView(requestId, inputText, true);
                mInputBoxDialog.dismiss();
            }
        });
        // Back is handled on key-up by cancel(), which routes through the cancel listener above so
        // the page still gets its confirm=false reply.
        mInputBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && (event.getAction() == KeyEvent.ACTION_UP)) {
                if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                    mInputBoxDialog.cancel();
                    return true;
                }
            }
            return false;
        });
        mInputBoxDialog.initEditText(text, hint);
        mInputBoxDialog.show();
    }

    private void showToast(String text) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.showToast(this, text);
        }
    }

    /**
     * With no interface set, or when it returns null, the page receives an error-code-1 reply with
     * an empty object.
     */
    private void updateParameterToJs(String requestId) {
        JSONObject jsonObject = null;
        if (webViewInfoInterface != null) {
            jsonObject = webViewInfoInterface.getParameterJson(this, requestId);
        }
        nativeToJsParams(requestId, jsonObject);
    }

    @Override
    public void addEventListener(String args, String requestId) {
        if (args != null) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                String type = jsonObject.getString("type");
                if (mCallback != null) {
                    mCallback.handleEvent(args, requestId);
                }

                if (TextUtils.equals("Subscribe_Status_Change", type)) {
                    eventMap.put(type, requestId);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mGetParameterFunction = requestId;
    }

    @Override
    public void alert(String args, String requestId) {
        // All four keys are required. getString throws if one is missing, and then no dialog is
        // shown.
        try {
            JSONObject jsonObject = new JSONObject(args);
            String title = jsonObject.getString("title");
            String msg = jsonObject.getString("text");
            String cancelName = jsonObject.getString("cancelText");
            String confirmName = jsonObject.getString("okText");
            if (webViewInfoInterface != null) {
                webViewInfoInterface.showDialog(this, title, msg, cancelName, confirmName, requestId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeLoading(String args, String requestId) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.closeLoading(this, requestId);
        }
    }

    @Override
    public void closeWebView(String str, String requestId) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.closeWebView(this, str, requestId);
        }
    }

    /**
     * Maps the user's choice to the reply code: 0 for positive, 1 otherwise, always with an empty
     * JSON body.
     */
    public void dialogCallback(boolean positive, String requestId) {
        if (mGSSWebView != null) {
            mGSSWebView.jsCallback(requestId, positive ? 0 : 1, "{}");
        }
    }

    /**
     * 事件的触发回调
     */
    public void eventExecute(String type, JSONObject params) {
        // Delivers only to a type previously registered through addEventListener; unknown types
        // are dropped silently.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String requestId = eventMap.get(type);
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        nativeToJsParams(requestId, params);
    }

    public ImageView getClose_web() {
        return close_web;
    }

    @Override
    public void getParameter(String args, String requestId) {
        updateParameterToJs(requestId);
    }

    /**
     * Answers again to the requestId remembered by addEventListener, for example after native
     * parameters change.
     */
    public void getParameterCallback() {
        if (TextUtils.isEmpty(mGetParameterFunction)) {
            return;
        }
        LogHelper.i(TAG, "getParameterCallback() -->" + mGetParameterFunction);
        updateParameterToJs(mGetParameterFunction);
    }

    public GSSWebView getWebView() {
        return mGSSWebView;
    }

    /**
     * Only http_error is reset here; load_error is cleared by onPageStarted once the load actually
     * begins.
     */
    public void loadPage(String url) {
        http_error = false;
        mGSSWebView.loadWebUrl(url);
    }

    /**
     * A null or empty body is sent as "{}" with error code 1.
     */
    public void nativeToJsParams(String requestId, String body) {
        int errorCode = 0;
        if (TextUtils.isEmpty(body)) {
            errorCode = 1;
            body = "{}";
        }
        if (mGSSWebView != null) {
            mGSSWebView.jsCallback(requestId, errorCode, body);
        }
    }

    /**
     * @param requestId    用来标识调用js的函数名称
     */
    public void nativeToJsParams(JSONObject jsonParams, String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        nativeToJsParams(requestId, jsonParams);
    }

    @Override
    public void openModule(String args, String requestId) {
        // If parsing stops before "id", module_id stays 0 and nothing opens. For {"id":3} without
        // "params", id 3 is already read, so module 3 opens with "".
        int module_id = 0;
        String module_params = null;
        try {
            JSONObject jsonObject = new JSONObject(args);
            module_id = jsonObject.getInt("id");
            module_params = jsonObject.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webViewInfoInterface != null && module_id > 0) {
            webViewInfoInterface.openModuleView(module_id, module_params == null ? "" : module_params);
        }
    }

    /**
     * 将短视频类型和主播id回传给JS
     */
    public void openShortVideo(String type, String streamerId) {
        // Without a remembered requestId, the page has no handler to receive the result, so
        // nothing is sent.
        if (TextUtils.isEmpty(mGetParameterFunction)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            if (!TextUtils.isEmpty(streamerId)) {
                jsonObject.put("streamerId", streamerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeToJsParams(mGetParameterFunction, jsonObject);
    }

    /**
     * Destroys the WebView; this instance must not load pages afterwards.
     */
    public void release() {
        mGSSWebView.removeAllViews();
        mGSSWebView.destroy();
    }

    @Override
    public void removeEventListener(String action, String requestId) {
    }

    @Override
    public void rtm(String args, String requestId) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.rtm(this, args, requestId);
        }
    }

    @Override
    public void scheduleEventCallback(String args, String requestId) {
        // All three keys are required. The info dialog appears only on a first subscription that
        // turns status on, while the subscription change is forwarded for every parsed call.
        try {
            JSONObject jsonObject = new JSONObject(args);
            boolean status = jsonObject.getBoolean("status");
            boolean isFirst = jsonObject.getBoolean("isFirst");
            long streamerId = jsonObject.getLong("streamerId");

            if (isFirst && status) {
                // 第一次订阅
                DialogHelperInstance.getInstance().showScheduleInfoDialog(getContext());
            }
            RequestUtils.getLiveViewModel().changeSubscribeData(streamerId, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scheduleParameterCallback(String args, String requestId) {
        updateParameterToJs(requestId);

    }

    public void setCallback(WebViewCallback callback) {
        this.mCallback = callback;
    }


    public void setErrorTipText(String text) {
        mErrorView.setLabel(text);
    }

    public void setModuleFunctionBridge(String action, JavascriptInter.BusinessFunctionBridge bridgeFun) {
        javascriptInter.addModuleFunction(action, bridgeFun);
    }

    public void setWebViewInfoInterface(WebViewInfoInterface webViewInfoInterface) {
        this.webViewInfoInterface = webViewInfoInterface;
    }

    @Override
    public void showInputDialog(String args, String requestId) {
        // "confirmText" fills the input and "text" becomes the hint. If parsing fails partway, the
        // unread values stay null. Posting moves dialog creation onto the view's message queue.
        String text = null;
        String hint = null;
        try {
            JSONObject jsonObject = new JSONObject(args);
            text = jsonObject.getString("confirmText");
            hint = jsonObject.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String finalText = text;
        String finalHint = hint;
        post(() -> showInputBoxDialog(requestId, finalText, finalHint));
    }

    @Override
    public void showIntroDlg(String args, String requestId) {
        // A new dialog is created for every call; the raw args and requestId are handed to it
        // unparsed.
        IntroductionDialog dialog = new IntroductionDialog(getContext());
        dialog.show(args, requestId);
    }

    @Override
    public void toast(String args, String requestId) {
        // A missing "text" key throws and is swallowed; an empty text shows nothing.
        try {
            JSONObject jsonObject = new JSONObject(args);
            String msg = jsonObject.getString("text");
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userProfileOpenModule(String args) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.openModuleView(args);
        }

    }

    /**
     * onStart is called from onPageStarted, onFinish after a clean finish, onError when either
     * error flag is set, and handleEvent for each addEventListener call with a parsable type.
     */
    public interface WebViewCallback {
        /**
         * 处理事件结果回调
         */
        void handleEvent(String args, String requestId);

        void onStart();

        void onFinish();

        void onError();


    }
}
