/*
 * Shows a banner that slides in from the top and asks the viewer to follow the current channel's
 * streamer, with the owner's name, avatar and a follower count loaded over the network. show()
 * fills it from GSSLib.getCurrentChannelInfo(), plays the slide-in and schedules the shared
 * runnable to hide it after eight seconds; hide() cancels that runnable, plays the slide-out and
 * sets GONE. A tap on the subscribe button sends a request using the owner stored by
 * initData(owner). On success the request callback only shows a toast; the followed look comes
 * from the observer that initData registers, which calls subscribeChange(map) when the observed
 * map marks this stream true. A ViewAnimator switches between a loading child and the follow
 * button while the request is in flight.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuideFollowLayout extends FrameLayout {

    /**
     * Milliseconds the banner stays after a subscription is seen (5 s), shorter than the 8 s
     * GUIDE_SHOW_TIME given while waiting for the user to act.
     */
    private static final int GUIDE_FOLLOWED_SHOW_TIME = 5000;
    private static final int GUIDE_SHOW_TIME = 8000;

    /**
     * Child indexes passed to viewAnimation.setDisplayedChild: 0 while the subscribe request runs,
     * 1 for the follow button.
     */
    private final int SUBSCRIBE_LOADING = 0;
    private final int SUBSCRIBE_FOLLOW = 1;

    private ImageView userImageView;
    private View subscribeLayout;
    private TextView subscribeBtn;
    private View subscribeImage;
    private TextView followNumText;
    private TextView userNameText;
    private LifecycleOwner owner;

    ViewAnimator viewAnimation;


    /**
     * Single shared auto-hide task; callers remove it before posting again, so normally only one
     * hide is pending at a time.
     */
    Runnable runnable = () -> hide();



    /**
     * Moves the view from one own height above its place (Y -100%) down to its place; the duration
     * is set in initView.
     */
    private TranslateAnimation mShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
    );

    /**
     * Reverse of mShowAction: moves the view from its place to one own height above it.
     */
    private TranslateAnimation mHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f
    );

    public GuideFollowLayout(Context context) {
        super(context);
        initView();
    }

    public GuideFollowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideFollowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void hide() {
        // Cancels any pending auto-hide so a later show() is not hidden early by an old timer.
        removeCallbacks(runnable);
        startAnimation(mHiddenAction);
        setVisibility(GONE);
    }

    private void initView() {
        // Inflates the layout into this FrameLayout, so the findViewById calls below look up its
        // children.
        inflate(getContext(), R.layout.gss_res_guide_follow_layout, this);
        subscribeLayout = findViewById(R.id.ll_subscribe_layout);
        subscribeImage = findViewById(R.id.view_subscribe_image);
        userNameText = findViewById(R.id.iv_guid_live_user_name);
        userImageView = findViewById(R.id.iv_guid_live_user_image);
        followNumText = findViewById(R.id.iv_guid_live_follow_num);
        ((TextView) findViewById(R.id.tv_guide_warning_text)).setText(LanguageUtils.getInstance().getString("gss_res_guide_warning_text"));
        // The close image hides the banner at once.
        findViewById(R.id.view_guide_btn_image).setOnClickListener((view) -> {
            hide();
        });
        subscribeBtn = findViewById(R.id.view_subscribe_btn);
        subscribeBtn.setOnClickListener((view) -> {
                // Stops the auto-hide while the request runs; the failure path posts it again.
                removeCallbacks(runnable);
                viewAnimation.setDisplayedChild(SUBSCRIBE_LOADING);
                ChannelInfo channelInfo = GSSLib.getCurrentChannelInfo();
                // With no channel, an empty stream ID, or a stream that is already subscribed,
                // there is nothing to request, so the banner just closes.
                if (channelInfo == null || TextUtils.isEmpty(channelInfo.getStreamID()) || isSubscribed(channelInfo.getStreamID())) {
                    hide();
                } else {
                    RequestUtils.requestSubscribeApi(getContext(), owner, channelInfo.getStreamID(), 1, new RequestUtils.StateInterface() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.toastShort(getContext(), LanguageUtils.getInstance().getString("gss_res_toast_schedule_success"));
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Restores the state from before the tap: an 8 s timer, the unfollowed
                            // look and the follow button in place of the loading child.
                            postDelayed(runnable, GUIDE_SHOW_TIME);
                            subscribeChange(false);
                            ToastUtils.toastShort(getContext(), LanguageUtils.getInstance().getString("gss_res_toast_schedule_fail"));
                            viewAnimation.setDisplayedChild(SUBSCRIBE_FOLLOW);
                        }
                    });
                }
        });
        // Assigned after the click listener is set; this works because the listener only reads the
        // field when tapped.
        viewAnimation = findViewById(R.id.va_guid_subscribe_layout);
        // Starts hidden; only show() makes it visible.
        setVisibility(GONE);
        mShowAction.setDuration(300);
        mHiddenAction.setDuration(300);
    }

    private boolean isSubscribed(String streamID) {
        // The cached subscription lookup is keyed by the numeric stream ID, so a non-numeric ID
        // makes Long.parseLong throw NumberFormatException.
        return RequestUtils.getLiveViewModel().getSubscribeData(Long.parseLong(streamID));
    }

    private void requestFollowNum(long streamID) {
        HashMap<String, Object> maps = new HashMap<>();
        // Asks for one streamer only, as a single-element array under "streamers".
        maps.put("streamers", new long[]{streamID});
        RequestClient.getApi(AuthApi.class, getContext()).getFollowers(maps).enqueue(new Callback<BaseModel<HashMap<Long, String>>>() {
            @Override
            public void onFailure(Call<BaseModel<HashMap<Long, String>>> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<BaseModel<HashMap<Long, String>>> call, Response<BaseModel<HashMap<Long, String>>> response) {
                // Reports round-trip time from the raw OkHttp timestamps, plus the server's x-cost
                // and x-logid headers, before the body is checked.
                LoganHelper.DataStoreModuleReport("follow_api", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel<HashMap<Long, String>> body = response.body();
                    if (body.isSuccess()) {
                        if (body.getData() != null) {
                            // streamID is autoboxed to Long, which matches the map's Long keys.
                            // For example "120" becomes "120 " followed by the localized follower
                            // label.
                            String s = body.getData().get(streamID);
                            String liveFollowNum = LanguageUtils.getInstance().getString("gss_res_follow_num");
                            followNumText.setText(String.format("%s %s", s, liveFollowNum));
                        }
                    }
                }
            }
        });
    }

    private void subscribeChange(HashMap<Long, Boolean> map) {
        // Map updates are ignored while the banner is hidden, so a change arriving later cannot
        // restyle or restart the timer of a closed banner.
        if (getVisibility() != VISIBLE) {
            return;
        }
        ChannelInfo channelInfo = GSSLib.getCurrentChannelInfo();
        if (channelInfo == null) {
            return;
        }
        String streamID = channelInfo.getStreamID();
        if (TextUtils.isEmpty(streamID)) {
            return;
        }
        Boolean isSubscribe = map.get(Long.parseLong(streamID));
        // Only an explicit true for the current stream reacts; false or a missing entry leaves the
        // banner as it is.
        if (isSubscribe != null && isSubscribe) {
            removeCallbacks(runnable);
            viewAnimation.setDisplayedChild(SUBSCRIBE_FOLLOW);
            subscribeChange(true);
            // After the followed state is shown, the banner closes on the shorter 5 s timer.
            postDelayed(runnable, GUIDE_FOLLOWED_SHOW_TIME);
        }
    }

    private void subscribeChange(boolean isSubscribe) {
        // Returns early if the views are not bound yet.
        if (subscribeBtn == null) {
            return;
        }
        // true shows the followed icon, background, text and white text color; false restores the
        // follow prompt styling.
        if (isSubscribe) {
            subscribeImage.setBackgroundResource(R.drawable.gss_res_schedule_subscribed_icon);
            subscribeLayout.setBackgroundResource(R.drawable.gss_res_follow_guide_btn_select_bg);
            subscribeBtn.setText(LanguageUtils.getInstance().getString("gss_res_guide_followed_string"));
            subscribeBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.gss_rescolor_ffffff));
        } else {
            subscribeImage.setBackgroundResource(R.drawable.gss_res_guide_subscribed_icon);
            subscribeLayout.setBackgroundResource(R.drawable.gss_res_follow_guide_btn_bg);
            subscribeBtn.setText(LanguageUtils.getInstance().getString("gss_res_follow_tv"));
            subscribeBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.gss_res_follow_tv_color));
        }
    }

    public void initData(LifecycleOwner owner) {
        this.owner = owner;
        // The observer is tied to the owner's lifecycle, and the same owner is later passed to the
        // subscribe request.
        RequestUtils.getLiveViewModel().getSubsLiveDataCache().observe(owner, (map) -> subscribeChange(map));
    }

    /**
     * Returns the stream ID shown, or null when there is no channel, no stream ID, no owner name,
     * or the stream is already subscribed; in those cases the view is left untouched.
     */
    public String show() {
        ChannelInfo channelInfo = GSSLib.getCurrentChannelInfo();
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getStreamID()) || TextUtils.isEmpty(channelInfo.getOwnerName())) {
            return null;
        }
        boolean subscribed = isSubscribed(channelInfo.getStreamID());
        if (subscribed) {
            return null;
        }
        String streamID = channelInfo.getStreamID();
        // The follower count is filled in asynchronously, so the text can update after the banner
        // is already visible.
        requestFollowNum(Long.parseLong(streamID));
        String ownerName = channelInfo.getOwnerName();
        userNameText.setText(ownerName);
        String ownerAvatar = channelInfo.getOwnerAvatar();
        // Loads the avatar with 1 dp rounded corners and shows the default head image while
        // loading or on error.
        Glide.with(this).load(ownerAvatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(Utils.dp2px(getContext(), 1))))
                .placeholder(R.drawable.gss_res_head_default_image)
                .error(R.drawable.gss_res_head_default_image)
                .into(userImageView);
        startAnimation(mShowAction);
        // Resets the followed styling and loading child that a previous show may have left behind.
        subscribeChange(false);
        viewAnimation.setDisplayedChild(SUBSCRIBE_FOLLOW);
        setVisibility(VISIBLE);
        // Clears a timer left from an earlier show, then gives this showing a full 8 s.
        removeCallbacks(runnable);
        postDelayed(runnable, GUIDE_SHOW_TIME);
        return streamID;
    }
}
