/*
 * Drives the bottom control bar of the video pager: play, previous and next buttons, a seek bar
 * with current and total time, and comment and like counters. The constructor finds the views,
 * registers itself as the seek bar listener and, through initListener, hooks progressListener into
 * the shared VideoPlayManager, so player progress flows into setProgressAndTime. bind switches the
 * bar to a new VideoInfoBean and resets progress. Like and unlike requests run on a worker thread
 * and, when they answer, redraw the counters only if the same bean is still bound. Button taps go
 * to the VideoBottomActionListener, and likes are also logged through VideoLogUtil.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoFavoriteCreateEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.VideoPlayManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener.VideoProgressListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoLogUtil;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoBottomControlPresenter implements SeekBar.OnSeekBarChangeListener {

    final ViewGroup rootView;
    private final SeekBar progressBar;
    private final ImageView btnPlay;
    private final ImageView btnLast;
    private final ImageView btnNext;
    private final ImageView btnComment;
    private final ImageView btnLike;
    private final TextView textComment;
    private final TextView textLike;
    private final TextView textCurrentTime;
    private final TextView textTotalTime;
    private final VideoBottomActionListener actionListener;

    /**
     * True from the start to the end of a seek bar drag; while set, player progress updates are
     * ignored so they do not move the thumb under the finger.
     */
    protected boolean hadSeekTouch = false;
    /**
     * Set once the user finishes a drag and cleared by bind, so callers can tell whether the
     * current video was seeked.
     */
    private boolean isSeeked;

    VideoInfoBean videoInfoBean;

    private int seekProgress;

    /**
     * Hooked into the player in initListener; it passes each progress callback straight to
     * setProgressAndTime.
     */
    private VideoProgressListener progressListener = new VideoProgressListener() {

        @Override
        public void onProgress(int percent, int secProgress, int currentPosition, int duration) {
            setProgressAndTime(percent,secProgress,currentPosition,duration);
        }
    };

    public VideoBottomControlPresenter(ViewGroup itemView, VideoBottomActionListener listener) {
        this.rootView = itemView;
        btnPlay = itemView.findViewById(R.id.btn_play);
        btnLast = itemView.findViewById(R.id.btn_last);
        btnNext = itemView.findViewById(R.id.btn_next);
        btnComment = itemView.findViewById(R.id.img_comment);
        btnLike = itemView.findViewById(R.id.img_like);
        textComment = itemView.findViewById(R.id.text_comment_count);
        textLike = itemView.findViewById(R.id.text_like_count);
        textCurrentTime = itemView.findViewById(R.id.text_current);
        textTotalTime = itemView.findViewById(R.id.text_total);
        progressBar = itemView.findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(this);
        this.actionListener = listener;
        initListener();
    }

    /**
     * Sends an unfavorite request for the bound video and logs a video_like_cancel event; the
     * bean's count is not changed until the server answers.
     */
    private void cancelLike() {
        if (videoInfoBean == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoID", videoInfoBean.getVideoID());
        // Captures the bean so the reply updates the video it was sent for even if bind has moved
        // on to another one.
        final VideoInfoBean bean = videoInfoBean;
        // The player position is in milliseconds and is sent as whole seconds, e.g. 12,345 ms
        // becomes 12.
        params.put("watchDuration", (int) (VideoPlayManager.instance().getCurrentPosition() / 1000L));
        RequestBody requestBody = RequestClient.makeRequestBody(params);
        ThreadPool.runOnWorker(()-> RequestClient.getApi(AuthApi.class,rootView.getContext()).cancelFavoriteVideo(GSSLib.getAccessToken(),requestBody).enqueue(new Callback<BaseModel<VideoFavoriteCreateEntity>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoFavoriteCreateEntity>> call, Response<BaseModel<VideoFavoriteCreateEntity>> response) {
                // On code 0 the flag and count are updated locally; for code 20014 the server
                // message is shown as a toast and the bean is left unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        VideoFavoriteCreateEntity data = response.body().getData();
                        bean.setFavorited(false);
                        bean.setFavoritesNumber(bean.getFavoritesNumber() - 1);
                    } else if (response.body().getCode() == 20014) {
                        ToastUtils.toastShort(rootView.getContext(), response.body().getMessage());
                    }
                }
                // After any reply the icon and count are redrawn from the bean, which also puts
                // back the icon already swapped by scaleLikeAnimation when the request did not
                // succeed; this is skipped when another video is bound.
                if (bean == videoInfoBean) {
                    setLikeData();
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoFavoriteCreateEntity>> call, Throwable t) {
                if (bean == videoInfoBean) {
                    setLikeData();
                }
            }
        }));
        HashMap<String, Object> configParams = new HashMap<>();
        configParams.put("ext4","btn_like_click");
        configParams.put("video_id", videoInfoBean.getVideoID());
        configParams.put("streamer_id", Double.valueOf(videoInfoBean.getStreamerID()));
        VideoLogUtil.uploadEvent(btnComment.getContext(),"click","video_like_cancel",configParams);
    }

    /**
     * Same flow as cancelLike but for liking; it also tells the action listener about the like at
     * once, before the reply arrives.
     */
    private void doLike() {
        if (videoInfoBean == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        final VideoInfoBean bean = videoInfoBean;
        params.put("videoID", videoInfoBean.getVideoID());
        params.put("watchDuration", (int) (VideoPlayManager.instance().getCurrentPosition() / 1000L));
        RequestBody requestBody = RequestClient.makeRequestBody(params);
        ThreadPool.runOnWorker(()->RequestClient.getApi(AuthApi.class,rootView.getContext()).favoriteVideo(GSSLib.getAccessToken(),requestBody).enqueue(new Callback<BaseModel<VideoFavoriteCreateEntity>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoFavoriteCreateEntity>> call, Response<BaseModel<VideoFavoriteCreateEntity>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        VideoFavoriteCreateEntity data = response.body().getData();
                        bean.setFavorited(true);
                        bean.setFavoritesNumber(bean.getFavoritesNumber() + 1);
                    } else if (response.body().getCode() == 20014) {
                        ToastUtils.toastShort(rootView.getContext(), response.body().getMessage());
                    }
                }
                if (bean == videoInfoBean) {
                    setLikeData();
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoFavoriteCreateEntity>> call, Throwable t) {
                if (bean == videoInfoBean) {
                    setLikeData();
                }
            }
        }));
        actionListener.clickLike();
    }

    private void initListener() {
        // Hooks progressListener into the shared player instance, so progress for whatever is
        // playing lands in this bar.
        VideoPlayManager.instance().setVideoProgressListener(progressListener);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("videoView","btnPlay click ");
                if (actionListener != null) {
                    actionListener.clickStart();
                }
            }
        });
        btnNext.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.next();
            }
        });
        btnLast.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.last();
            }
        });
        btnComment.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.clickComment();
            }
        });
        // Does nothing until a video is bound and an action listener exists; it animates to the
        // opposite state first, then sends the matching request, and logs a video_like event only
        // for a new like.
        btnLike.setOnClickListener(v -> {
            if (videoInfoBean == null) {
                return;
            }
            if (actionListener != null) {
                scaleLikeAnimation(!videoInfoBean.isFavorited());
                if (videoInfoBean.isFavorited()) {
                    cancelLike();
                } else {
                    doLike();
                    HashMap<String, Object> configParams = new HashMap<>();
                    configParams.put("video_id", videoInfoBean.getVideoID());
                    configParams.put("streamer_id", Double.valueOf(videoInfoBean.getStreamerID()));
                    configParams.put("ext4","btn_like_click");
                    VideoLogUtil.uploadEvent(btnComment.getContext(),"click","video_like",configParams);
                }
            }
        });
    }

    private void resetProgressAndTime() {
        if (progressBar != null && textTotalTime != null && textCurrentTime != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            textCurrentTime.setText(stringForTime(0));
            textTotalTime.setText(stringForTime(0));
        }
    }

    /**
     * Shrinks the like button to half size and back over 600 ms, swapping the icon to the
     * requested state as the animation starts, ahead of the server reply.
     */
    private void scaleLikeAnimation(boolean favorited) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnLike, "scaleX",
                1f, 0.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnLike, "scaleY",
                1f, 0.5f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                btnLike.setImageResource(favorited ? R.drawable.gss_res_icon_video_liked : R.drawable.gss_res_icon_video_like);
            }
        });
        animatorSet.setDuration(600);
        animatorSet.start();
    }

    /**
     * Redraws count and icon from the bound bean; with no bean the views keep what they show.
     */
    final void setLikeData() {
        if (videoInfoBean != null) {
            textLike.setText(String.valueOf(videoInfoBean.getFavoritesNumber()));
            btnLike.setImageResource(videoInfoBean.isFavorited() ? R.drawable.gss_res_icon_video_liked : R.drawable.gss_res_icon_video_like);
        }
    }

    /**
     * 拖动中显示的进度
     */
    private void showDragProgressTextOnSeekBar(boolean fromUser, int progress) {
        if (fromUser) {
            int duration = getDuration();
            // Treats the seek position as a percentage of the duration, e.g. 25 of a 200,000 ms
            // video shows 50,000 ms as 00:50.
            int newPosition = (progress * duration) / 100;
            if (textCurrentTime != null) {
                textCurrentTime.setText(stringForTime(newPosition));
            }
        }
    }

    private String stringForTime(int timeMs) {
        // Zero, negative and values of a day or more all show 00:00.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Hours appear only when nonzero, e.g. 3,725,000 ms gives 1:02:05 and 65,000 ms gives
        // 01:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Switches the bar to another video: the seek flag is cleared and the bar and times go back to
     * zero before the comment and like counts are shown; a null bean resets progress but leaves
     * the counters as they were.
     */
    public void bind(VideoInfoBean data) {
        videoInfoBean = data;
        isSeeked = false;
        resetProgressAndTime();
        if (data != null) {
            textComment.setText(data.getComments());
        }
        setLikeData();
    }

    /**
     * Likes the bound video only if it is not already liked, logging the like with ext4 set to
     * double_tap; an already liked video is left alone.
     */
    public void checkLike() {
        if (videoInfoBean == null) {
            return;
        }
        if (!videoInfoBean.isFavorited()) {
            doLike();
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("ext4","double_tap");
            paramsMap.put("video_id", videoInfoBean.getVideoID());
            paramsMap.put("streamer_id", Double.valueOf(videoInfoBean.getStreamerID()));
            VideoLogUtil.uploadEvent(btnComment.getContext(),"click","video_like",paramsMap);
        }
    }

    /**
     * Any exception from the player is caught and reported as a duration of 0, which makes seek
     * targets and drag times 0.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = (int) VideoPlayManager.instance().getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public boolean isSeeked() {
        return isSeeked;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        showDragProgressTextOnSeekBar(fromUser, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks player updates for the drag and tells the listener a drag began.
        hadSeekTouch = true;
        if(actionListener != null){
            actionListener.onProgressTrackingTouch(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeked = true;
        if(VideoPlayManager.instance() != null){
            try {
                // The drop point becomes a time in milliseconds the same way as during the drag,
                // e.g. 50 of a 60,000 ms video seeks to 30,000 ms; an exception here is only
                // logged.
                int time = seekBar.getProgress() * getDuration() / 100;
                VideoPlayManager.instance().seekTo(time);
            }catch (Exception e){
                LogHelper.e("videoView",e.toString());
            }
        }
        // Cleared only after the seek is issued, so progress updates resume from the new position;
        // the listener then gets the same target and the end of the drag.
        hadSeekTouch = false;
        if (actionListener != null) {
            actionListener.seekToProgress(seekBar.getProgress() * getDuration() / 100);
        }
        if(actionListener != null){
            actionListener.onProgressTrackingTouch(false);
        }
    }

    /**
     * Moves the bar and times for a player progress callback unless a drag is in progress; a
     * negative progress leaves the thumb where it is.
     */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (progressBar != null && textTotalTime != null && textCurrentTime != null) {
            if (hadSeekTouch) {
                return;
            }
            if (progress >= 0) {
                progressBar.setProgress(progress);
            }
            //若播放器已有缓冲百分比则以其为准
            if(VideoPlayManager.instance().getBufferedPercentage() > 0){
                secProgress = VideoPlayManager.instance().getBufferedPercentage();
            }
            // The player's own buffered percentage, when above 0, overrides the reported one, and
            // anything above 94 is drawn as fully buffered, e.g. 95 becomes 100.
            setSecondaryProgress(secProgress > 94 ? 100 : secProgress);
            textTotalTime.setText(stringForTime(totalTime));
            // A zero current time keeps the last shown value instead of jumping back to 00:00.
            if (currentTime > 0)
                textCurrentTime.setText(stringForTime(currentTime));
        }
    }

    /**
     * A secondary progress of 0 or a cached local file leaves the buffer bar unchanged.
     */
    protected void setSecondaryProgress(int secProgress) {
        if (progressBar != null && secProgress != 0 && !VideoPlayManager.instance().isCacheFile()) {
            progressBar.setSecondaryProgress(secProgress);
        }
    }

    /**
     * Stores the new count on the bound bean as text and shows it; nothing happens when no video
     * is bound.
     */
    public void updateCommentCount(int commentCount) {
        if (videoInfoBean != null) {
            videoInfoBean.setComments(String.valueOf(commentCount));
            textComment.setText(videoInfoBean.getComments());
        }
    }

    /**
     * Disables previous on the first video and next on the last, e.g. with 5 videos and current 4
     * only previous stays enabled.
     */
    public void updateCurrentStatus(int current, int size) {
        btnLast.setEnabled(current != 0);
        btnNext.setEnabled(current != size - 1);
    }

    public void updateStartImage(boolean isPlaying) {
        if (isPlaying) {
            btnPlay.setImageResource(R.drawable.icon_video_pause);
        } else {
            btnPlay.setImageResource(R.drawable.icon_video_play);
        }
    }

    /**
     * Fills the bar and copies the total time into the current time, so the finished video shows
     * its full length.
     */
    public void videoComplete() {
        if(progressBar != null) {
            progressBar.setProgress(100);
        }
        if(textCurrentTime != null && textTotalTime != null) {
            textCurrentTime.setText(textTotalTime.getText());
        }
    }
}
