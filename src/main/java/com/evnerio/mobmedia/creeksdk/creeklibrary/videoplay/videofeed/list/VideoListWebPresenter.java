/*
 * Shows a short-video list web page inside an inflated WebVideoListView and connects that page's
 * JavaScript to native list data and player actions. Calls the page makes through the "ShortVideo"
 * bridge go to handleNativeFunction, which reloads a list, starts playback, reports a follow
 * change or hides the page. Event messages from the page store a JavaScript callback name per
 * event type in eventObserver. The view model's list LiveData observers look up that name and send
 * the serialized list back. openVideoList adds the observers once, then loads the page or re-sends
 * its status, so no list reaches the page before it runs.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoFeedViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListWebPresenter {
    private static final String FUN_HIDDEN = "hidden";
    private static final String FUN_PLAY_VIDEO = "playVideo";
    private static final String FUN_RELOAD_LIST = "reloadList";
    private static final String FUN_SUBSCRIBE = "subscribe";
    private static final String H5_VIDEO_MODULE = "/gameLive/videoList";
    private LifecycleOwner owner;
    private ViewStub videoViewStub;
    private WebVideoListView videoListView;
    private CompatWebView videoWebLayout;
    private VideoFeedViewModel viewModel;
    private boolean withAnimation;
    private ActionListener listener;
    private String pageType;
    private JSONObject pageStatusParams;
    private boolean dataObserverAdded;
    /**
     * Maps an event type string sent by the page to the JavaScript function that should receive
     * its data; a later event of the same type replaces the earlier name, and observers send
     * nothing for a type with no entry yet.
     */
    private Map<String, String> eventObserver = new HashMap<>();
    private CompatWebView.WebViewCallback webViewCallback = new CompatWebView.WebViewCallback() {

        @Override
        public void onStart() {
            // A new load hides the native back image, which onError showed so the user could still
            // close the page when loading failed.
            if (videoListView.getImgBack().getVisibility() == View.VISIBLE) {
                videoListView.getImgBack().setVisibility(View.GONE);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {
            videoListView.getImgBack().setVisibility(View.VISIBLE);
        }

        @Override
        public void handleEvent(String params, String func) {
            try {
                // For example params {"type":"shortvideo_latest"} with func "cb1" stores cb1 and
                // requests the latest list, whose observer later answers cb1; a missing "type"
                // throws JSONException, so nothing is stored or requested.
                JSONObject jsonObject = new JSONObject(params);
                String type = jsonObject.getString("type");
                eventObserver.put(type, func);
                LogHelper.e("web", "handleEvent " + params + " : function " + func);
                if (EventItem.EVENT_STATUS.type.equals(type)) {
                    // A status event is answered at once; after hidePage cleared the stored
                    // params, only the type is sent back.
                    if (pageStatusParams == null) {
                        pageStatusParams = new JSONObject();
                    }
                    pageStatusParams.put("type", pageType);
                    videoWebLayout.nativeToJsParams(pageStatusParams, func);
                } else {
                    // Every other type goes to getListData, so types it does not match, such as
                    // the streamer-info event, only record their callback name.
                    getListData(type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    public VideoListWebPresenter(LifecycleOwner owner, VideoFeedViewModel viewModel, ViewStub videoViewStub, ActionListener listener) {
        this.owner = owner;
        this.videoViewStub = videoViewStub;
        this.viewModel = viewModel;
        this.listener = listener;
        initVideoListView();
    }

    private void getListData(String key) {
        // Accepts both the prefixed event type and the bare list name, so the page's "list" values
        // such as "latest" work here too; any other key requests nothing.
        if (key.equals(EventItem.EVENT_FEATURED.type) || key.equals("featured")) {
            viewModel.getRecommendVideoList(videoWebLayout.getContext());
        } else if (key.equals(EventItem.EVENT_LATEST.type) || key.equals("latest")) {
            viewModel.getLatestList(videoWebLayout.getContext());
        } else if (key.equals(EventItem.EVENT_FOLLOWED.type) || key.equals("followed")) {
            viewModel.getFollowVideoList(videoWebLayout.getContext());
        }
    }

    /**
     * Functions not named here are ignored; callbackFunc only reaches reloadData, which logs it,
     * because list results go to the callback stored in eventObserver.
     */
    private void handleNativeFunction(String function, String params, String callbackFunc) {
        if (FUN_RELOAD_LIST.equals(function)) {
            reloadData(params, callbackFunc);
        } else if (FUN_PLAY_VIDEO.equals(function)) {
            selectVideo(params);
        } else if (FUN_SUBSCRIBE.equals(function)) {
            // A follow change also refreshes the followed list, then shows a toast and tells the
            // listener.
            getListData(EventItem.EVENT_FOLLOWED.type);
            subscribeChange(params);
        } else if (FUN_HIDDEN.equals(function)) {
            hidePage();
        }
    }

    private void hidePage() {
        // Clearing the status makes the next status event report only the page type.
        pageStatusParams = null;
        if (withAnimation) {
            // The animated path calls onDismiss only after the slide ends; the direct path calls
            // it immediately and parks the view one screen width to the right, the same place the
            // animated hide leaves it.
            videoListView.hide(listener);
        } else {
            if (listener != null) {
                listener.onDismiss();
            }
            videoListView.setVisibility(View.GONE);
            videoListView.setTranslationX(DeviceUtils.getScreenWidthPixels(videoListView.getContext()));
        }
        VideoLogUtil.uploadEvent(videoListView.getContext(), "click", "video_list_close");
    }

    private void initDataObserver() {
        // Each observer is bound to the owner's lifecycle and answers only when the page has
        // registered a callback for its list type; openVideoList guards this method so the
        // observers are added once.
        viewModel.newListResponseLiveData.observe(owner, new Observer<VideoListBean>() {
            @Override
            public void onChanged(VideoListBean videoListBean) {
                String func = eventObserver.get(EventItem.EVENT_LATEST.type);
                LogHelper.e("webList", " newListResponseLiveData method is " + func);
                if (func != null) {
                    setCallbackData(videoListBean, func);
                }
            }
        });
        viewModel.recommendListResponseLiveData.observe(owner, new Observer<VideoListBean>() {
            @Override
            public void onChanged(VideoListBean videoListBean) {
                String func = eventObserver.get(EventItem.EVENT_FEATURED.type);
                LogHelper.e("webList", " recommendListResponseLiveData method is " + func);
                if (func != null) {
                    setCallbackData(videoListBean, func);
                }
            }
        });
        viewModel.followListResponseLiveData.observe(owner, new Observer<VideoListBean>() {
            @Override
            public void onChanged(VideoListBean videoListBean) {
                String func = eventObserver.get(EventItem.EVENT_FOLLOWED.type);
                LogHelper.e("webList", " followListResponseLiveData method is " + func);
                if (func != null) {
                    setCallbackData(videoListBean, func);
                }
            }
        });
    }

    private void initVideoListView() {
        // The stub's layout must be a WebVideoListView, or this cast throws ClassCastException.
        videoListView = (WebVideoListView) videoViewStub.inflate();
        videoWebLayout = videoListView.getWebView();
        videoListView.getSubTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePage();
            }
        });
        videoListView.getImgBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePage();
            }
        });
        // The web view gets its dialog/parameter handler, load callbacks and the "ShortVideo"
        // bridge before any page loads, so early page calls find a handler.
        videoWebLayout.setWebViewInfoInterface(new WebInterfaceImpl());
        videoWebLayout.setCallback(webViewCallback);
        videoWebLayout.setModuleFunctionBridge("ShortVideo", new JavascriptInter.BusinessFunctionBridge() {
            @Override
            public void callNativeWithCallback(String function, String data, String callbackName) {
                handleNativeFunction(function, data, callbackName);
            }
        });
        // The list stays hidden until openVideoList shows it.
        videoListView.setVisibility(View.GONE);
    }

    /**
     * Reads the "list" field, for example {"list":"latest"} leads to getLatestList; the data is
     * delivered to the latest callback from eventObserver, not to callbackFunc.
     */
    private void reloadData(String params, String callbackFunc) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String type = jsonObject.getString("list");
            LogHelper.e("web", "handleEvent " + params + " : function " + callbackFunc);
            getListData(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "list" and "index" are required and "streamerId" defaults to 0, so
     * {"list":"featured","index":3} calls playVideo("featured", 3, 0); the page hides only when a
     * listener is set.
     */
    private void selectVideo(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String from = jsonObject.getString("list");
            int toIndex = jsonObject.getInt("index");
            int streamerId = jsonObject.optInt("streamerId", 0);
            if (listener != null) {
                listener.playVideo(from, toIndex, streamerId);
                hidePage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the list to the page as {"list":[...],"streamers":{...}}, using the field names set on
     * VideoParams.
     */
    private void setCallbackData(VideoListBean videoListBean, String func) {
        // An answer without data posts null; the page then gets an answer without lists.
        if (videoListBean == null) {
            videoListBean = new VideoListBean();
        }
        String listSting = GsonUtils.bean2Json(new VideoParams(videoListBean.videos, videoListBean.streamers));
        LogHelper.e("webList", " setCallbackData method &listSting is " + func + " & " + listSting);
        videoWebLayout.nativeToJsParams(func, listSting);
    }

    private void showPage() {
        videoListView.showList();
    }

    private void subscribeChange(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // "streamerId" and "status" are both required; a true status shows the success toast
            // and false shows the unfollowed toast before the listener hears of the change.
            String id = jsonObject.getString("streamerId");
            boolean status = jsonObject.getBoolean("status");
            if (status) {
                ToastUtils.toastShort(videoWebLayout.getContext(), LanguageUtils.getInstance().getString("gss_res_toast_schedule_success"));
            } else {
                ToastUtils.toastShort(videoWebLayout.getContext(), LanguageUtils.getInstance().getString("gss_res_unfollowed_streamer"));
            }
            if (listener != null) {
                listener.subscribeChange(id, status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * During an animated hide the view stays visible until the slide ends, so this reports true
     * until then.
     */
    public boolean isShowing() {
        return videoListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds the status sent to the page; for example STREAMER, "42", "name", false, "latest"
     * gives {"type":"streamer","streamerId":42,"streamerName":"name","list":"latest"}. A non-empty
     * streamerId must be decimal integer text, because Integer.valueOf throws
     * NumberFormatException for anything else and only JSONException is caught here.
     */
    public void openVideoList(PageType type, String streamerId, String streamerName, boolean isShowAnim, String initList) {
        pageType = type.name().toLowerCase(Locale.ROOT);
        try {
            pageStatusParams = new JSONObject();
            pageStatusParams.put("type", pageType);
            if (!TextUtils.isEmpty(streamerId)) {
                pageStatusParams.put("streamerId", Integer.valueOf(streamerId));
            }
            if (!TextUtils.isEmpty(streamerName)) {
                pageStatusParams.put("streamerName", streamerName);
            }
            if (!TextUtils.isEmpty(initList)) {
                pageStatusParams.put("list", initList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (videoListView == null) {
            initVideoListView();
        }
        if (!dataObserverAdded) {
            initDataObserver();
            dataObserverAdded = true;
        }

        // An empty URL means the page was never loaded, so it is loaded now; otherwise the new
        // status goes to the status callback, which is null until the page has sent a status
        // event.
        if (TextUtils.isEmpty(videoWebLayout.getWebView().getUrl())) {
            String url = GSSLib.H5_BASE_URL + H5_VIDEO_MODULE;
            videoWebLayout.loadPage(url);
        } else {
            videoWebLayout.nativeToJsParams(pageStatusParams, eventObserver.get(EventItem.EVENT_STATUS.type));
        }
        // Remembered so that hidePage closes the page the same way it was opened.
        withAnimation = isShowAnim;
        if (isShowAnim) {
            showPage();
        } else {
            // Without animation the translation must be reset, because a hide leaves the view
            // shifted one screen width to the right.
            videoListView.setTranslationX(0);
            videoListView.setVisibility(View.VISIBLE);
        }
        VideoLogUtil.uploadEvent(videoListView.getContext(), "click", "video_list_open");
    }

    public void openVideoList(PageType type, String streamerId, boolean isShowAnim) {
        openVideoList(type, streamerId, null, isShowAnim, null);
    }

    public void updateFollowStatus(VideoInfoBean videoInfoBean) {
        // Sends {"streamerInfo":{...}} to the callback the page registered with the streamer-info
        // event.
        videoWebLayout.nativeToJsParams(eventObserver.get(EventItem.EVENT_STREAMER_INFO.type), GsonUtils.bean2Json(new StreamerInfoParams(videoInfoBean)));
    }

    /**
     * Gson writes these fields under the names "list" and "streamers", the shape that
     * setCallbackData sends to the page.
     */
    class VideoParams {
        @SerializedName("list")
        private List<VideoListBean.VideoBean> list;
        @SerializedName("streamers")
        private HashMap<String, VideoListBean.StreamerBean> streamers;

        public VideoParams(List<VideoListBean.VideoBean> list, HashMap<String, VideoListBean.StreamerBean> streamers) {
            this.list = list;
            this.streamers = streamers;
        }
    }

    /**
     * Gson uses the field name, so the page receives the video info under the key "streamerInfo".
     */
    class StreamerInfoParams {
        private VideoInfoBean streamerInfo;

        public StreamerInfoParams(VideoInfoBean exist) {
            this.streamerInfo = exist;
        }
    }

    /**
     * Of these handlers only showDialog and getParameterJson act; the others do nothing for this
     * page.
     */
    private static class WebInterfaceImpl implements WebViewInfoInterface {

        @Override
        public void showDialog(CompatWebView webView, String title, String content, String receiveText, String rejectText, String receiveEvent) {
            // The user's choice goes back to the page through dialogCallback, together with the
            // receiveEvent the page supplied.
            DialogHelperInstance.getInstance().showWebDialog(webView.getContext(), title, content, receiveText, rejectText, isConfirm -> webView.dialogCallback(isConfirm, receiveEvent));
        }

        @Override
        public void closeWebView(CompatWebView webView, String text, String toastText) {
        }

        @Override
        public void closeLoading(CompatWebView webView, String clickEvent) {

        }

        @Override
        public void openModuleView(String modulePath) {

        }

        @Override
        public void openModuleView(int tab, String modulePath) {

        }

        @Override
        public JSONObject getParameterJson(CompatWebView webView, String clickEvent) {
            // Gives the page a JSON object holding the current access token under "token".
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("token", GSSLib.getAccessToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public void showToast(CompatWebView webView, String msg) {

        }

        @Override
        public void rtm(CompatWebView webView, String event, String action) {

        }
    }

    /**
     * The lowercased name becomes the "type" sent to the page: "list" or "streamer".
     */
    public enum PageType {
        LIST, STREAMER
    }

    /**
     * Each entry holds the type string the page sends in event messages; handleEvent and the
     * observers match on these strings.
     */
    enum EventItem {
        EVENT_FEATURED("shortvideo_featured"),
        EVENT_FOLLOWED("shortvideo_followed"),
        EVENT_LATEST("shortvideo_latest"),
        EVENT_PROFILE("shortvideo_profile"),
        EVENT_STATUS("shortvideo_status"),
        EVENT_STREAMER_INFO("shortvideo_stramerInfo");

        private final String type;

        EventItem(String name) {
            this.type = name;
        }
    }

    public interface ActionListener {
        void onDismiss();

        void playVideo(String from, int toIndex, int streamerId);

        void subscribeChange(String streamerId, boolean status);
    }
}
