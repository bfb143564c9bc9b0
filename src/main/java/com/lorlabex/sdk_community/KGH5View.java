/*
 * Hosts a community web page inside a window group, layering a subclass background, a centred
 * loading indicator, a transparent KGWebView and a subclass close view. The constructor loads the
 * URL and arms a 45-second timeout. When the page finishes, the timeout flag is cleared and the
 * loading view is removed. A load error, an SSL error or a flagged main-frame HTTP error closes
 * the window, reports through BiUtil and shows the subclass failure hint. Links on the opened
 * URL's host act as commands, and results go back to the page through callJsApi on the UI thread.
 */
package com.lorlabex.sdk_community;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlabex.common.view.KGLoading;
import com.lorlabex.tools.FileUtil;
import com.lorlabex.tools.ICalRealScale;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGCompressUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KeyBoardListener;
import com.lorlabex.tools.NumberUtil;
import com.lorlabex.tools.SPUtil;
import com.lorlabex.tools.ThreadUtil;
import com.lorlabex.tools.imgloader.ImgLoader;
import com.lorlabex.tools.premission.PermissionCallback;
import com.lorlabex.tools.premission.PermissionParam;
import com.lorlabex.tools.premission.PermissionType;
import com.lorlabex.tools.premission.PermissionUtil;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the scale, background, close view, failure hint and extra link handling, and
 * the constructor calls several of these before any subclass constructor body runs.
 */
public abstract class KGH5View extends KGViewGroup implements ICalRealScale, KeyBoardListener.OnKeyBoardChangeListener {

    //sp 标识，记录是否忽略屏幕方向检查
    public static final String IGNORE_CHECK_ORIENTATION = "com.lorlabex.ignoreCheckOrientation";
    private static final int REQUEST_CODE = 99998;
    /**
     * Set once in the constructor, before any child view is created, so the subclass hooks called
     * later in construction can already use realSize.
     */
    protected final float SCALE;
    protected KGWebView webView;

    /**
     * Volatile, and true from startTimeout until onPageFinished, so the delayed runnable acts only
     * while the page has still not finished.
     */
    private volatile boolean isTimeOut;
    /**
     * Set only by an HTTP error on the main frame and never reset, so onPageFinished then treats
     * the finished load as a failure.
     */
    private boolean isWebHttpError = false;
    /**
     * Posted on the UI handler 45000 ms after loading starts, and removed in onDetached so it
     * cannot fire after teardown.
     */
    private Runnable webViewTimeout = new Runnable() {
        @Override
        public void run() {
            if (isTimeOut) {
                closeCurrentWindow();
                BiUtil.loadWebView(openUrl, -1, "timeOut");
                loadFailedHintView();
            }
        }
    };

    private KGLoading loading;
    /**
     * The first loaded URL, whose host decides which link paths count as commands; it is also the
     * URL reported for timeout, load and SSL errors.
     */
    private String openUrl;
    private final KeyBoardListener keyBoardListener;

    public KGH5View(Activity activity, String url) {
        super(activity);

        KGConfig kgConfig = KGCommunity.Instance().getConfig();

        // Registered here and unregistered in onDetached; it drives keyBoardShow and keyBoardHide
        // below.
        keyBoardListener = new KeyBoardListener(activity);
        openUrl = url;
        keyBoardListener.registerKeyBoardChangeListener(this);

        setWindowGroup(KGCommunity.GROUP_VIEW_ID);
        setWindowIdentifier(KGH5View.class.getName());

        SCALE = calculateScale();
        // Added first so the background is drawn beneath the loading view and web view, since
        // later children draw on top.
        setParentContainerBackground();
        loading = KGLoading.create(0);
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(loading, loadingLp);

        webView = new KGWebView(activity);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A transparent web view lets the subclass background show through while the page is
        // loading.
        webView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(webView, webViewLp);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                KGLog.i("[sdk-log-community]", "[KGH5View|onPageFinished]");

                // Turns automatic image loading back on if the settings have it off when the page
                // finishes.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }

                // Clearing the flag turns the pending timeout into a no-op.
                isTimeOut = false;
                // Runs on every page finish but takes effect only once, because the method returns
                // early after loading is cleared.
                removeLoadingViewAndCloseView();

                // A main-frame HTTP error still ends in onPageFinished, so the failure is handled
                // here rather than in onReceivedHttpError.
                if (isWebHttpError) {
                    closeCurrentWindow();
                    BiUtil.loadWebView(url, -1, "WebHttpError");
                    loadFailedHintView();
                } else {
                    BiUtil.loadWebView("webview_end");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                KGLog.i("[sdk-log-community]", "[KGH5View|onPageStarted]==> url: ", url);
            }

            @Override
            public void onReceivedError(WebView view, int errCode, String desc, String failingUrl) {
                KGLog.w_F("[sdk-log-community]", "[KGH5View|onReceivedError] errCode:{0}, desc:{1}, failingUrl:{2}", errCode, desc, failingUrl);
                closeCurrentWindow();
                BiUtil.loadWebView(openUrl, errCode, desc);
                loadFailedHintView();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Subresource HTTP errors are ignored, and only the main document marks the load
                // as failed.
                if (Build.VERSION.SDK_INT >= 21 && request.isForMainFrame()) {
                    isWebHttpError = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the handler, so the page is not loaded and the
                // window closes with code -2.
                super.onReceivedSslError(view, handler, error);
                closeCurrentWindow();
                BiUtil.loadWebView(openUrl, -2, error.toString());
                loadFailedHintView();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                KGLog.w("[sdk-log-community]", "[KGH5View|onRenderProcessGone]");
                closeCurrentWindow();
                // Returning true tells WebView that the crash was handled, and the window is
                // closed instead of reusing the dead view.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();

                // Both overloads funnel into overrideUrlLoading, and when that returns false the
                // base method's false lets WebView load the URL itself.
                return overrideUrlLoading(view, uri, uri.toString()) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The legacy overload has no Uri, so null is passed and overrideUrlLoading parses
                // the string.
                return overrideUrlLoading(view, null, url) || super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.loadUrl(url);
        startTimeout();
        BiUtil.loadWebView("webview_start");
        // Added after the web view, so the close view is drawn on top of the page.
        initCloseView(activity, kgConfig.cutoutWidth);
    }

    /**
     * Routes every PictureSelector image load through ImgLoader and ignores placeholder and error
     * resource ids; pause and resume do nothing.
     */
    private ImageEngine buildImageEngine() {
        return new ImageEngine() {
            @Override
            public void loadAlbumCover(Context context, String url, ImageView imageView) {
                ImgLoader.load(url).into(imageView);
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                ImgLoader.load(url).into(imageView);

            }

            @Override
            public void loadImage(Context context, ImageView imageView, String url, int placeholderResId, int errorResId) {
                ImgLoader.load(url).into(imageView);
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                ImgLoader.load(url).into(imageView);
            }

            @Override
            public void pauseRequests(Context context) {

            }

            @Override
            public void resumeRequests(Context context) {

            }
        };
    }

    /**
     * Reads count, actionId, apiKey and apiSecret from the link once the storage permission
     * request answers, then opens an image gallery capped at count picks.
     */
    private void clickOpenPhotoAlbum(Uri uri) {
        checkPermissions(new BoolCallback() {
            @Override
            public void onResult(boolean boo) {
                String count = uri.getQueryParameter("count");
                String actionId = uri.getQueryParameter("actionId");
                String apiKey = uri.getQueryParameter("apiKey");
                String authSign = uri.getQueryParameter("apiSecret");


                PictureSelector.create(KGTools.getActivity())
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(buildImageEngine())
                        .setMaxSelectNum(NumberUtil.toInt(count))
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onCancel() {
                                KGLog.d("[sdk-log-community]", "[KGH5View|clickOpenPhotoAlbum] user cancel");
                            }

                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Compression and upload do file and network I/O, so they run on a
                                // worker thread instead of the gallery callback's thread.
                                ThreadUtil.start(() -> handlePictureOnThread(actionId, apiKey, authSign, result));
                            }
                        });
            }
        });
    }

    /**
     * Tells the page how many pictures were picked, compresses, then uploads. The upload callback
     * reports the URLs and deletes File entries whose absolute path contains the package name, so
     * picked originals stored elsewhere are left untouched.
     */
    final void handlePictureOnThread(
            String actionId, String apiKey, String apiSecret, List<LocalMedia> result
    ) {
        // Uses the picked count, which can exceed the uploaded count when compressImageIfNeed
        // skips items.
        callJsStartUploadPicture(actionId, result.size());
        final List<Object> compressImages = compressImageIfNeed(result);
        KGApi.uploadImage(apiKey, apiSecret, compressImages, data -> {
            this.callJsUploadPictureEnd(actionId, data);
            //压缩所生成的文件删除
            String packageName = getContext().getPackageName();
            for (Object obj : compressImages) {
                if (obj instanceof File) {
                    File file = (File) obj;
                    if (file.getAbsolutePath().contains(packageName)) {
                        FileUtil.delete(file);
                    }
                }
            }
        });
    }

    @SuppressWarnings("all")
    private List<Object> compressImageIfNeed(List<LocalMedia> result) {
        ContentResolver resolver = KGTools.getAppContext().getContentResolver();
        List<Object> compressImages = new ArrayList<>(result.size());
        // Reassigned for each large item and closed with its stream in the finally block below.
        ParcelFileDescriptor parcelFileDescriptor = null;
        for (LocalMedia localMedia : result) {
            try {
                String realPath = localMedia.getPath();
                if (TextUtils.isEmpty(realPath)) continue;
                if (realPath.startsWith("content://")) {
                    Uri fileUri = Uri.parse(realPath);
                    if (localMedia.getSize() <= 1048576L) {
                        compressImages.add(fileUri);
                        continue;
                    }
                    parcelFileDescriptor = resolver.openFileDescriptor(fileUri, "r");
                } else {
                    File file = new File(realPath);
                    if (localMedia.getSize() <= 1048576L) {
                        compressImages.add(file);
                        continue;
                    }
                    parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
                FileInputStream fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                try {
                    compressImages.add(KGCompressUtil.compressQuality(fis, 1048576L));
                } finally {
                    KGTools.closeIO(fis, parcelFileDescriptor);
                }
            } catch (Exception e) {
                KGLog.e("[sdk-log-community]", "[KGH5View|compressImageIfNeed] fail: ", e);
            }
        }

        return compressImages;
    }

    /**
     * Sends chooseFinish with actionId and count so the page can show upload progress before the
     * upload starts.
     */
    private void callJsStartUploadPicture(String actionId, int count) {
        JSONObject data = new JSONObject();
        JsonUtil.put(data, "actionId", actionId);
        JsonUtil.put(data, "count", count);
        ThreadUtil.runOnUI(() -> callJsApi("chooseFinish", data.toString()));
    }

    /**
     * Sends backImgUrl with result 1 and the URL array when the upload returned data, otherwise
     * result 0 with no data.
     */
    private void callJsUploadPictureEnd(String actionId, JSONArray url) {
        JSONObject data = new JSONObject();
        JsonUtil.put(data, "actionId", actionId);
        JsonUtil.put(data, "result", url != null ? 1 : 0);
        JsonUtil.put(data, "data", url);
        ThreadUtil.runOnUI(() -> callJsApi("backImgUrl", data.toString()));
    }

    /**
     * Forwards the link's url and loginfo to the host app as a share_url action event, without
     * touching the web view.
     */
    private void clickShare(Uri uri) {
        String url = uri.getQueryParameter("url");
        String loginfo = uri.getQueryParameter("loginfo");

        JSONObject data = new JSONObject();
        JsonUtil.put(data, "sdkEvent", "share_url");
        JsonUtil.put(data, "linkAddress", url);
        JsonUtil.put(data, "logInfo", loginfo);

        JSONObject callbackJson = KGCommunity.buildCallbackJson(0, "action", "ok", data);
        KGCommunity.Instance().getCallback().onCallback(callbackJson);
    }

    /**
     * With storage granted, downloads the picture at the link's url as a file and saves it to the
     * system album; on denial it reports failure to the page at once.
     */
    private void clickSavePictureToDcim(Uri uri) {
        checkPermissions(new BoolCallback() {
            @Override
            public void onResult(boolean boo) {
                if (boo) {
                    String picUrl = uri.getQueryParameter("url");
                    KGLog.d("[sdk-log-community]", "[KGH5View|clickSavePictureToDcim] picUrl: " + picUrl);
                    // The reason argument is unused, and a null or missing file is handled as a
                    // failure by saveToSystemAlbum.
                    ImgLoader.load(picUrl).asFile().into((file, reason) -> saveToSystemAlbum(file));
                } else {
                    callJsDownPictureFailed();
                }
            }
        });
    }

    /**
     * Each outcome ends in exactly one downPicture call, with "1" for success or "0" for failure.
     */
    private void saveToSystemAlbum(File bmp) {
        if (bmp == null || !bmp.exists()) {
            callJsDownPictureFailed();
            return;
        }
        FileUtil.saveImageToSystemAlbum(bmp, new FileUtil.FileWriteCallback() {
            @Override
            public void onFail(String failMsg) {
                callJsDownPictureFailed();
            }

            @Override
            public void onSuccess() {
                callJsDownPictureSuccess();
            }
        });
    }

    private void callJsDownPictureSuccess() {
        ThreadUtil.runOnUI(() -> callJsApi("downPicture", "1"));
    }

    private void callJsDownPictureFailed() {
        ThreadUtil.runOnUI(() -> callJsApi("downPicture", "0"));
    }

    /**
     * Reports true only when every returned entry equals 1; an empty map also gives true.
     */
    private void checkPermissions(BoolCallback callback) {
        Activity activity = KGTools.getActivity();
        PermissionUtil.requestPermissions(activity, new PermissionParam(PermissionType.PERMISSION_STORAGE), new PermissionCallback() {
            @Override
            public void onPermission(Map<PermissionType, Integer> map) {
                boolean boo = true;
                for (Integer value : map.values()) {
                    // 1 表示已授权
                    if (value.intValue() != 1) {
                        boo = false;
                        break;
                    }
                }
                callback.onResult(boo);
            }
        });

    }

    /**
     * Opens the URL in a new task outside the web view. Any Throwable, such as one from a missing
     * fp_url or from no app handling the intent, is printed and swallowed.
     */
    private void openBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KGTools.getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the path only when the link's host matches openUrl's host. A same-host link with path
     * /close closes the window, while the same path on another host reaches the subclass with path
     * null.
     */
    private boolean overrideUrlLoading(WebView view, Uri uri, String url) {
        KGLog.i("[sdk-log-community]", "[KGH5View|overrideUrlLoading]==> url: ", url);
        uri = uri != null ? uri : Uri.parse(url);
        // Commands are taken only from links on the community page's own host.
        String path = TextUtils.equals(uri.getHost(), Uri.parse(openUrl).getHost()) ? uri.getPath() : null;

        // Switching on a null String throws, so a null path becomes the empty string and falls to
        // default.
        switch (path != null ? path : "") {
            case "/close":
                closeCurrentWindow();
                return true;
            case "/share":
                clickShare(uri);
                return true;
            case "/fp_systemBrowser":
                openBrowser(uri.getQueryParameter("fp_url"));
                return true;
            case "/changeCloseMode":
                changeCloseMode(uri.getQueryParameter("mode"));
                return true;
            case "/downFile":
                clickSavePictureToDcim(uri);
                return true;
            case "/openFile":
                clickOpenPhotoAlbum(uri);
                return true;
            default:
                // The subclass result is final: true stops the WebView from loading the link.
                return overrideUrlLoading(view, uri, url, path);
        }
    }

    protected abstract boolean overrideUrlLoading(WebView web, Uri uri, String url, String path);

    protected abstract void loadFailedHintView();

    protected abstract void setParentContainerBackground();

    protected abstract void initCloseView(Context context, int cutoutWidth);

    protected abstract void hideCloseView();

    /**
     * Does nothing here; subclasses override it to react to the mode query parameter.
     */
    protected void changeCloseMode(String mode) {

    }

    /**
     * Stores the flag as false only for portrait and as true for every other orientation, then
     * passes the orientation to the host callback as a setOrientation event.
     */
    protected void callbackSetOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            SPUtil.putBool(KGTools.getActivity(), IGNORE_CHECK_ORIENTATION, false);
        } else {
            SPUtil.putBool(KGTools.getActivity(), IGNORE_CHECK_ORIENTATION, true);
        }
        JSONObject data = new JSONObject();
        JsonUtil.put(data, "screenOrientation", orientation);

        JSONObject callbackJson = KGCommunity.buildCallbackJson(0, "setOrientation", "", data);
        KGCommunity.Instance().getCallback().onCallback(callbackJson);
    }

    /**
     * The null check makes this run once, and the close view is hidden together with the loading
     * indicator.
     */
    private void removeLoadingViewAndCloseView() {
        if (loading == null) return;
        loading.setVisibility(View.INVISIBLE);
        removeView(loading);
        loading = null;
        hideCloseView();
    }

    protected void callJsApi(String method, String data) {
        // Callbacks from background work can arrive late, and once webView is null they become
        // no-ops.
        if (webView == null) return;
        webView.callJSApi(method, data);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the view only when no earlier page remains.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDetached() {
        keyBoardListener.unRegisterKeyBoardChangeListener();
        webView = KGTools.destroyWebView(this, webView);
        KGApi.initApi();
        // Removing the posted runnable keeps a timeout that is still pending from closing or
        // reporting after detach.
        ThreadUtil.UIHandler().removeCallbacks(webViewTimeout);
        JSONObject data = new JSONObject();
        JsonUtil.put(data, "sdkEvent", "close_community_view");
        JSONObject callbackJson = KGCommunity.buildCallbackJson(0, "action", "ok", data);
        KGCommunity.Instance().getCallback().onCallback(callbackJson);
    }

    /**
     * The flag is set before posting, so the runnable posted for 45 × 1000 = 45000 ms sees it as
     * true.
     */
    private void startTimeout() {
        isTimeOut = true;
        ThreadUtil.runOnUI(webViewTimeout, 45 * 1000);
    }

    @Override
    public float currentScale() {
        return SCALE;
    }

    @Override
    public int realSize(float originalSize) {
        // Truncates toward zero: with SCALE 0.9, 10.5 gives 9.45 and returns 9.
        return (int) (SCALE * originalSize);
    }

    @Override
    public void keyBoardHide(int height) {
        // Copied to a local so a teardown that clears webView mid-call cannot cause a null
        // dereference.
        KGWebView web = webView;
        if (web != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) web.getLayoutParams();
            layoutParams.bottomMargin = 0;
            web.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void keyBoardShow(int height) {
        KGWebView web = webView;
        if (web != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) web.getLayoutParams();
            // A bottom margin equal to the keyboard height shrinks the web view so its content
            // stays above the keyboard; keyBoardHide sets it back to 0.
            layoutParams.bottomMargin = height;
            web.setLayoutParams(layoutParams);
        }
    }

    private interface BoolCallback {
        void onResult(boolean boo);
    }
}
