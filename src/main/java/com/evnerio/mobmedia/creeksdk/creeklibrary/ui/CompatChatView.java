/*
 * Frame that stacks a chat RecyclerView with an error text, a return-to-bottom button, a
 * follow-guide layout and a centred label area, all inflated from one layout. Label text is shown
 * through a FIFO queue. Each label fades in over 200 ms, and a Handler message then starts a 200
 * ms fade-out 3000 ms later. When the fade-out ends, the next queued label is shown. Follow-guide
 * requests made while a stream is playing are stored by stream id. They are shown only when
 * refreshView finds the current channel's stream id among them. The listener receives the avatar
 * path whenever the guide is shown.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.GuideFollowLayout;

import java.util.LinkedList;

public class CompatChatView extends FrameLayout {
    private final RecyclerView mChatList;
    private final TextView mErrorView;
    private final TextView mSmoothBar;//返回底部按钮
    private final int OUT_ANIMATION_MSG = 0x100;

    /**
     * Stream ids that asked for the follow guide while playing. Duplicates are allowed.
     */
    private final LinkedList<String> streamIdList = new LinkedList<>();

    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            // The only message handled here starts the fade-out of the label currently shown.
            if (msg.what == OUT_ANIMATION_MSG) {
                startFadingLable();
            }
        }
    };

    private LabelOutListener mLabelOutListener;
    private final LinkedList<SpannableStringBuilder> labelSpannableList = new LinkedList<>();


    public CompatChatView(@NonNull Context context) {
        this(context, null);
    }

    public CompatChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this frame. The label fields declared further down are also
        // bound here, so they are set before any label call.
        inflate(context, R.layout.gss_rescompat_live_view_layout, this);
        this.mChatList = findViewById(R.id.chat_list);
        this.mErrorView = findViewById(R.id.chat_error_view);
        this.mSmoothBar = findViewById(R.id.chat_smooth_scroll_btn);
        this.guideFollowLayout = findViewById(R.id.gfl_guide_to_follow_layout);
        container = findViewById(R.id.label_container);//中间的标签显示布局
        textView = findViewById(R.id.label_textview);//标签TextView
    }

    public RecyclerView getLiveView() {
        return this.mChatList;
    }

    public TextView getSmoothBar() {
        return this.mSmoothBar;
    }

    /**
     * The error text replaces the list. setLive hides it again.
     */
    public void setError(String error) {
        this.mErrorView.setVisibility(View.VISIBLE);
        this.mErrorView.setText(error);
        this.mChatList.setVisibility(View.GONE);
    }

    public void setLive(boolean isTrue) {
        this.mErrorView.setVisibility(View.GONE);
        this.mChatList.setVisibility(isTrue ? View.VISIBLE : View.GONE);
    }


    /**
     * 引导关注功能
     */
    private GuideFollowLayout guideFollowLayout;

    public void initData(LifecycleOwner lifecycleOwner) {
        guideFollowLayout.initData(lifecycleOwner);
    }


    public void showGuideFollow(String streamId, boolean playing) {
        // While playing, the request is only recorded. Otherwise the guide is shown at once.
        if (playing) {
            streamIdList.add(streamId);
        } else {
            String avatarPath = guideFollowLayout.show();
            // The listener is told only when the guide returns a non-empty avatar path.
            if (!TextUtils.isEmpty(avatarPath) && mLabelOutListener != null) {
                mLabelOutListener.onShowFollowGuide(avatarPath);
            }
        }
    }

    public void refreshView() {
        ChannelInfo mInfo = GSSLib.getCurrentChannelInfo();
        // With no channel or no stream id, stored requests are dropped without showing the guide.
        if (mInfo == null || TextUtils.isEmpty(mInfo.getStreamID())) {
            this.streamIdList.clear();
            return;
        }

        String streamId = mInfo.getStreamID();
        // Entries are popped from the newest end until one matches. A match shows the guide once
        // and clears the list, which ends the loop. Example: [a, b, a] with current stream a shows
        // the guide on the last a and empties the list. If nothing matches, the list simply
        // drains.
        while (this.streamIdList.size() > 0) {
            if (TextUtils.equals(this.streamIdList.removeLast(), streamId)) {
                String avatarPath = guideFollowLayout.show();
                if (!TextUtils.isEmpty(avatarPath) && mLabelOutListener != null) {
                    mLabelOutListener.onShowFollowGuide(avatarPath);
                }
                this.streamIdList.clear();
            }
        }


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 中间的标签显示布局
     */
    private FrameLayout container;
    /**
     * 标签TextView
     */
    private TextView textView;

    public interface LabelOutListener {
        void onShowFollowGuide(String avatarPath);
    }

    /**
     * The container is faded from opaque to transparent over 200 ms.
     */
    public void startFadingLable() {
        AlphaAnimation fadingAnim = new AlphaAnimation(1, 0);
        fadingAnim.setDuration(200);
        container.setAnimation(fadingAnim);
        fadingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the container hides, the oldest queued label is shown next. Once the queue
                // is empty the chain stops.
                container.setVisibility(GONE);
                //队列里还有标签信息的话，继续显示
                SpannableStringBuilder spannableStringBuilder = labelSpannableList.pollFirst();
                if (spannableStringBuilder != null) showAnimation(spannableStringBuilder);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(fadingAnim);
    }

    public void setFadeOutListener(LabelOutListener fadeOutListener) {
        mLabelOutListener = fadeOutListener;
    }

    public void clearLabelAnimation() {
        if (null != container) {
            // Dropping the queue and the pending fade-out message stops the label chain from
            // starting again after the clear.
            labelSpannableList.clear();
            container.clearAnimation();
            container.setVisibility(GONE);
            if (null != mHandler) {
                mHandler.removeMessages(OUT_ANIMATION_MSG);
            }
        }
    }


    /**
     * 显示标签
     */
    public void startShowingLabel(SpannableStringBuilder spannableStringBuilder) {
        // While a label is visible a new one waits in the queue until the fade-out; otherwise it
        // is shown at once.
        if (container.getVisibility() == VISIBLE) {
            labelSpannableList.add(spannableStringBuilder);
        } else {
            showAnimation(spannableStringBuilder);
        }
    }

    private void showAnimation(SpannableStringBuilder spannableStringBuilder) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text is set when the fade-in starts, so a queued label replaces the old one
                // only as it appears.
                textView.setText(spannableStringBuilder);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The label stays fully visible for 3000 ms before the fade-out message fires.
                // Example: one label is on screen for about 3400 ms in total (200 in, 3000 hold,
                // 200 out).
                mHandler.sendEmptyMessageDelayed(OUT_ANIMATION_MSG, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(animation);
        // Setting the container VISIBLE right away means labels that arrive during the fade-in are
        // queued rather than shown over this one.
        container.setVisibility(VISIBLE);
    }
}
