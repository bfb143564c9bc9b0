/*
 * Drives the streamer header on a video page: avatar, nickname, follow button and followed badge,
 * all looked up once in the constructor from the given root. bind sets the current bean and resets
 * the buttons from its subscribed flag. Tapping the user area asks the listener to open the
 * streamer's page, and the follow and followed buttons send subscribe or unsubscribe requests
 * through RequestUtils along with the lifecycle owner. On success a request updates the bean it
 * was sent for, changes the buttons only if that bean is still bound, and reports to the listener;
 * updateFollowStatus applies a follow change made elsewhere for the matching streamer.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

public class VideoUserInfoPresenter {
    private final ViewGroup rootView;

    private final ImageView imgAvatar;
    private final TextView btnFollow;
    private final ImageView btnFollowed;
    private final TextView textUser;
    private final LinearLayout layoutUserInfo;
    private VideoTopActionListener listener;
    /**
     * Null until setLifecycleOwner is called; it is passed unchanged to every subscribe and
     * unsubscribe request.
     */
    private LifecycleOwner owner;

    /**
     * The bean currently bound to the header; while it is null every click handler does nothing.
     */
    private VideoInfoBean videoInfoBean;


    public VideoUserInfoPresenter(ViewGroup rootView, VideoTopActionListener listener) {
        this.rootView = rootView;
        this.listener = listener;

        imgAvatar = rootView.findViewById(R.id.img_avatar);
        btnFollow = rootView.findViewById(R.id.btn_follow);

        // bind overwrites this label with a different string, so this text shows only before the
        // first bind.
        btnFollow.setText(LanguageUtils.getInstance().getString("gss_res_chat_i_want_too"));

        btnFollowed = rootView.findViewById(R.id.btn_followed);
        textUser = rootView.findViewById(R.id.text_user_name);
        layoutUserInfo = rootView.findViewById(R.id.layout_user);

        initListener();
    }

    private void initListener() {
        layoutUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoInfoBean != null) {
                    listener.openUserPage(videoInfoBean.getStreamerID());
                }
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoInfoBean != null) {
                    subscribe();
                }
            }
        });

        btnFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoInfoBean != null) {
                    unSubscribe();
                }
            }
        });
    }


    private void subscribe() {
        if (videoInfoBean == null) {
            return;
        }
        // The bean is captured so the callback updates the video the request was sent for, even if
        // bind replaces the field before the response arrives.
        final VideoInfoBean bean = videoInfoBean;
        RequestUtils.requestSubscribeApi(rootView.getContext(), owner, bean.getStreamerID(), 2, new RequestUtils.StateInterface() {
            @Override
            public void onSuccess() {

                // The bean captured at request time is used here because bind() may have changed
                // the field while the request was pending.
                bean.setSubscribed(true);

                // For example, if the user follows on video A and scrolls to video B before the
                // response, bean A is marked subscribed, B's buttons are left alone, and the
                // listener is still told about A.
                if (videoInfoBean == bean) {
                    btnFollow.setVisibility(View.GONE);
                    btnFollowed.setVisibility(View.VISIBLE);

                    // After a successful follow the badge is shown for 3000 ms and then hidden,
                    // leaving neither button visible.
                    btnFollowed.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnFollowed.setVisibility(View.GONE);
                        }
                    }, 3000L);
                }

                if (listener != null) {
                    listener.subscribeChange(true, bean.getVideoID(), bean.getStreamerID());
                }
            }

            // On failure the bean and the buttons are left as they were.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            btnFollow.setVisibility(View.GONE);
        }
    };

    public void cancelDismissRunnable() {
    }

    private void unSubscribe() {
        if (videoInfoBean == null) {
            return;
        }

        btnFollow.removeCallbacks(dismissRunnable);

        // Captured for the same reason as in subscribe, so a response arriving after a rebind
        // still updates the right bean.
        final VideoInfoBean bean = videoInfoBean;
        RequestUtils.requestUnSubscribeApi(rootView.getContext(), owner, bean.getStreamerID(), new RequestUtils.StateInterface() {
            @Override
            public void onSuccess() {
                bean.setSubscribed(false);

                // As in subscribe, the buttons change only if the same bean is still bound.
                if (videoInfoBean == bean) {
                    btnFollow.setVisibility(View.VISIBLE);
                    btnFollowed.setVisibility(View.GONE);
                }


                if (listener != null) {
                    listener.subscribeChange(false, bean.getVideoID(), bean.getStreamerID());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * bind(null) clears the bean so taps do nothing, but the previous avatar, name and buttons
     * stay on screen.
     */
    public void bind(VideoInfoBean bean) {
        videoInfoBean = bean;

        if (bean != null) {
            Glide.with(rootView.getContext())
                    .load(bean.getAvatar())
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.gss_res_head_default_circle_image)
                    .error(R.drawable.gss_res_head_default_circle_image)
                    .into(imgAvatar);

            textUser.setText(bean.getNickname());

            btnFollow.setText(LanguageUtils.getInstance().getString("gss_res_follow_tv"));
            // The followed badge is always hidden on bind; it appears only briefly after a follow
            // from this header succeeds.
            btnFollow.setVisibility(bean.isSubscribed() ? View.GONE : View.VISIBLE);

            btnFollowed.setVisibility(View.GONE);
        }
    }

    public void updateFollowStatus(String streamerId, boolean isFollow) {
        // Acts only when the bound bean has the same streamer ID; a change for a different
        // streamer leaves this header untouched.
        if (videoInfoBean != null && videoInfoBean.getStreamerID().equals(streamerId)) {
            videoInfoBean.setSubscribed(isFollow);

            btnFollow.setVisibility(videoInfoBean.isSubscribed() ? View.GONE : View.VISIBLE);
            btnFollowed.setVisibility(View.GONE);
        }
    }

    public VideoInfoBean getVideoInfoBean() {
        return videoInfoBean;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        this.owner = owner;
    }
}
