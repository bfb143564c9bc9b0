/*
 * Loads video feeds, single-video details and pages of comments over Retrofit, and publishes each
 * result to its own LiveData for the UI to observe. The follow feed comes from two cached
 * responses, the subscription list and the latest-video list, which setFollowVideoData joins by
 * streamer ID. Three recommendation requests share recommendVideoCall, and the latest-list and
 * preload requests share videoListCall, so cancel() reaches only the most recent call of each
 * pair. Comment paging uses the page last posted to commentLiveData as its cursor. The follow-feed
 * callbacks use setValue, which works because Retrofit on Android runs callbacks on the main
 * thread; the other callbacks use postValue.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GetVideoCommentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RecommendVideoBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SubscribeListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoCommentEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoInfoBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.VideoPlayManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.comment.VideoCommentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFeedViewModel extends ViewModel {
    /**
     * Set by getVideoList. It gets an empty list when the response is unsuccessful or has no
     * videos, and null when the request fails, so observers must handle null.
     */
    public MutableLiveData<List<VideoItemModel>> playListLiveData = new MutableLiveData<>();
    public MutableLiveData<SubscribeListEntity> subscribeResponseLiveData = new MutableLiveData<>();
    public MutableLiveData<VideoListBean> newListResponseLiveData = new MutableLiveData<>();
    public MutableLiveData<VideoListBean> followListResponseLiveData = new MutableLiveData<>();
    public MutableLiveData<VideoListBean> recommendListResponseLiveData = new MutableLiveData<>();
    public MutableLiveData<VideoListBean> streamerRecommendVideoListLiveData = new MutableLiveData<>();
    /**
     * Holds only the most recent page, not the whole thread. CommentListData.isLoadMore tells the
     * observer whether to append the page or replace what it shows.
     */
    public MutableLiveData<CommentListData> commentLiveData = new MutableLiveData<>();
    public MutableLiveData<VideoInfoBean> videoInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> commentCountLiveData = new MutableLiveData<>();
    /**
     * In the shown code this only ever receives true, after each comment response or failure.
     */
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * Shared by getLatestList and preLoadSomeVideo, so whichever starts later overwrites the
     * reference that cancel() uses.
     */
    private Call<BaseModel<VideoListBean>> videoListCall;
    /**
     * Shared by getRecommendVideoList, getStreamerRecommendVideoList and getVideoList.
     */
    private Call<BaseModel<VideoListBean>> recommendVideoCall;
    private Call<BaseModel<VideoCommentEntity>> videoCommentCall;
    private Call<BaseModel<VideoInfoBean>> videoInfoCall;
    /**
     * Null until getVideoList sets it to "featured" or a caller uses setVideoListType.
     */
    private String videoListType;

    /**
     * Joins the cached subscriptions with the cached latest list. For each subscribed streamer, in
     * subscription order, it scans every latest video and keeps those by that streamer. Example:
     * subscriptions "7","9" and latest videos by 9, 7, 9 give [video by 7, first by 9, second by
     * 9]. If either input is missing it posts an empty VideoListBean, so observers still get a
     * value.
     */
    private void setFollowVideoData() {
        if (subscribeResponseLiveData.getValue() != null && subscribeResponseLiveData.getValue().streamers != null && newListResponseLiveData.getValue() != null) {
            List<VideoListBean.VideoBean> videos = new ArrayList<>();
            HashMap<String,VideoListBean.StreamerBean> streamers = new HashMap<>();
            for(int i = 0; i < subscribeResponseLiveData.getValue().streamers.size(); i++){
                VideoListBean.StreamerBean subscribeStreamer = subscribeResponseLiveData.getValue().streamers.get(i);
                for(int j = 0 ; j < newListResponseLiveData.getValue().videos.size(); j++){
                    VideoListBean.VideoBean videoBean = newListResponseLiveData.getValue().videos.get(j);
                    // The video's streamer ID is converted to a String because the subscription
                    // side keys streamers by String.
                    if(String.valueOf(videoBean.getStreamerID()).equals(subscribeStreamer.getStreamerID())){
                        videos.add(videoBean);
                        // This is repeated for each matching video; the later puts overwrite the
                        // entry with the same streamer object, so the map ends with one entry per
                        // streamer.
                        streamers.put(subscribeStreamer.getStreamerID(), newListResponseLiveData.getValue().streamers.get(subscribeStreamer.getStreamerID()));
                    }
                }
            }
            VideoListBean data = new VideoListBean();
            data.videos = videos;
            data.streamers = streamers;
            followListResponseLiveData.postValue(data);
        }else{
            followListResponseLiveData.postValue(new VideoListBean());
        }
    }

    /**
     * Cancels each stored call and clears its field. The subscribe request in getFollowVideoList
     * is never stored, so this does not cancel it.
     */
    public void cancel() {
        if (videoListCall != null) {
            videoListCall.cancel();
            videoListCall = null;
        }

        if (recommendVideoCall != null) {
            recommendVideoCall.cancel();
            recommendVideoCall = null;
        }

        if (videoCommentCall != null) {
            videoCommentCall.cancel();
            videoCommentCall = null;
        }

        if (videoInfoCall != null) {
            videoInfoCall.cancel();
            videoInfoCall = null;
        }
    }

    /**
     * Whichever of the subscribe and latest-list responses arrives second builds the follow list.
     * On a subscribe failure the follow list is built from whatever is already cached.
     */
    public void getFollowVideoList(final Context context){
        // This call is enqueued directly and never kept in a field.
        RequestClient.getApi(AuthApi.class, context).getSubscribeList(GSSLib.getAccessToken()).enqueue(new Callback<BaseModel<SubscribeListEntity>>() {
            @Override
            public void onResponse(Call<BaseModel<SubscribeListEntity>> call, Response<BaseModel<SubscribeListEntity>> response) {
                // A response without data leaves any earlier subscription value in place.
                if(response.body() != null && response.body().getData() != null){
                    subscribeResponseLiveData.setValue(response.body().getData());
                }
                // If the latest list is not cached, the join waits for getLatestList's callback.
                // That callback joins only when a subscription value exists, so with no
                // subscription data at all no follow list is posted.
                if(newListResponseLiveData.getValue() != null){
                    setFollowVideoData();
                }else{
                    getLatestList(context);
                }
            }

            @Override
            public void onFailure(Call<BaseModel<SubscribeListEntity>> call, Throwable t) {
                // With both inputs cached this rebuilds the feed from old data; otherwise it posts
                // an empty list.
                setFollowVideoData();
            }
        });
    }

    /**
     * Fetches the latest videos for the current game ID and supported language and caches them in
     * newListResponseLiveData. It then builds the follow feed only if subscriptions are already
     * cached. A failure with no subscriptions cached posts nothing.
     */
    public void getLatestList(final Context context){
        long gameId = LiveCheckConfig.getInstance().getGameId();
        videoListCall = RequestClient.getApi(DataApi.class, context).getVideos(GSSLib.DATA_URL, String.valueOf(gameId), GSSLib.getVideoSupportLanguage());
        videoListCall.enqueue(new Callback<BaseModel<VideoListBean>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoListBean>> call, Response<BaseModel<VideoListBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // This is stored even when getData() is null, in which case the join below
                    // posts an empty follow list.
                    newListResponseLiveData.setValue(response.body().getData());
                    if(subscribeResponseLiveData.getValue() != null){
                        setFollowVideoData();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoListBean>> call, Throwable t) {
                if(subscribeResponseLiveData.getValue() != null){
                    setFollowVideoData();
                }
            }
        });
    }

    /**
     * Requests the first 100 type-1 recommendations. Unsuccessful responses and failures post
     * nothing, so observers keep their previous value.
     */
    public void getRecommendVideoList(Context context) {
        RecommendVideoBody body = new RecommendVideoBody();
        body.limit = 100;
        body.offset = 0;
        body.type = 1;
        recommendVideoCall = RequestClient.getApi(AuthApi.class, context).getRecommendVideo(GSSLib.getAccessToken(), body);
        recommendVideoCall.enqueue(new Callback<BaseModel<VideoListBean>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoListBean>> call, Response<BaseModel<VideoListBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    recommendListResponseLiveData.postValue(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoListBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Same request with type 2 and a streamer ID. Integer.parseInt throws NumberFormatException
     * for a non-numeric or null streamerId before any request is made. Every completed request
     * posts a value, an empty VideoListBean when there is no data.
     */
    public void getStreamerRecommendVideoList(Context context,String streamerId) {
        RecommendVideoBody body = new RecommendVideoBody();
        body.limit = 100;
        body.offset = 0;
        body.type = 2;
        body.streamerID = Integer.parseInt(streamerId);
        recommendVideoCall = RequestClient.getApi(AuthApi.class, context).getRecommendVideo(GSSLib.getAccessToken(), body);
        recommendVideoCall.enqueue(new Callback<BaseModel<VideoListBean>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoListBean>> call, Response<BaseModel<VideoListBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    streamerRecommendVideoListLiveData.postValue(response.body().getData());
                }else{
                    streamerRecommendVideoListLiveData.postValue(new VideoListBean());
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoListBean>> call, Throwable t) {
                streamerRecommendVideoListLiveData.postValue(new VideoListBean());
            }
        });
    }

    /**
     * Posts the video's details only on success; errors are dropped silently.
     */
    public void getVideoInfo(Context context,String videoId) {
        VideoInfoBody body = new VideoInfoBody();
        body.videoID = videoId;
        videoInfoCall = RequestClient.getApi(AuthApi.class, context).getVideoInfo(GSSLib.getAccessToken(), body);
        videoInfoCall.enqueue(new Callback<BaseModel<VideoInfoBean>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoInfoBean>> call, Response<BaseModel<VideoInfoBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    videoInfoLiveData.postValue(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoInfoBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the same type-1 request as getRecommendVideoList but converts the result into
     * VideoItemModel entries for playback, and marks the list type as "featured".
     */
    public void getVideoList(Context context) {
        videoListType = "featured";
        RecommendVideoBody body = new RecommendVideoBody();
        body.limit = 100;
        body.offset = 0;
        body.type = 1;
        recommendVideoCall = RequestClient.getApi(AuthApi.class, context).getRecommendVideo(GSSLib.getAccessToken(), body);
        recommendVideoCall.enqueue(new Callback<BaseModel<VideoListBean>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoListBean>> call, Response<BaseModel<VideoListBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().getData().videos != null) {
                    ArrayList<VideoItemModel> list = new ArrayList<VideoItemModel>();
                    int size = response.body().getData().videos.size();
                    for (int i = 0; i < size; i++) {
                        VideoListBean.VideoBean videoBean = response.body().getData().videos.get(i);
                        // Each video is paired with its streamer through the map keyed by the ID
                        // as a String. A video whose streamer is absent gets a null streamer,
                        // because HashMap.get returns null.
                        list.add(new VideoItemModel(response.body().getData().streamers.get(String.valueOf(videoBean.getStreamerID())), videoBean));
                    }
                    playListLiveData.postValue(list);
                } else {
                    playListLiveData.postValue(new ArrayList<VideoItemModel>());
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoListBean>> call, Throwable t) {
                // Null here, unlike the empty list above, lets observers tell a failed request
                // apart from an empty result.
                playListLiveData.postValue(null);
            }
        });
    }

    public String getVideoListType() {
        return videoListType;
    }

    /**
     * Converts a feed bean into playback models without any request. A streamerID above 0 keeps
     * only that streamer's videos, and 0 or less keeps all of them. Example: streamerID 5 with
     * videos by 5, 3, 5 gives two items. A null bean or null video list gives an empty list.
     */
    public ArrayList<VideoItemModel> getVideoModelList(VideoListBean videoListBean, int streamerID) {
        if (videoListBean == null) {
            return new ArrayList<>();
        }
        ArrayList<VideoItemModel> list = new ArrayList<>();
        int size = videoListBean.videos == null ? 0 : videoListBean.videos.size();
        for (int i = 0; i < size; i++) {
            VideoListBean.VideoBean videoBean = videoListBean.videos.get(i);
            if (streamerID > 0) {
                if (videoBean.getStreamerID() == streamerID) {
                    list.add(new VideoItemModel(videoListBean.streamers.get(String.valueOf(videoBean.getStreamerID())), videoBean));
                }
            } else {
                list.add(new VideoItemModel(videoListBean.streamers.get(String.valueOf(videoBean.getStreamerID())), videoBean));
            }
        }
        return list;
    }

    /**
     * Starts a fresh thread with an empty cursor, or continues from the last posted page when
     * isLoadMore is true. A load-more before any page has been posted does nothing.
     */
    public void loadCommentList(Context context, String videoId, final boolean isLoadMore) {
        if (isLoadMore && (commentLiveData == null || commentLiveData.getValue() == null)) {
            return;
        }
        // getLastCommentID() is null only after an empty first page, and that null is then sent
        // as the cursor.
        String lastId = (commentLiveData != null && commentLiveData.getValue() != null && isLoadMore) ?
                commentLiveData.getValue().getLastCommentID() : "";
        // Asks for 20 comments per page.
        GetVideoCommentBody body = new GetVideoCommentBody(videoId, 20, lastId, 0);
        videoCommentCall = RequestClient.getApi(AuthApi.class, context).getVideoComments(GSSLib.getAccessToken(), body);
        videoCommentCall.enqueue(new Callback<BaseModel<VideoCommentEntity>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoCommentEntity>> call, Response<BaseModel<VideoCommentEntity>> response) {
                // Posted before the body is checked, so it fires for unsuccessful responses too.
                loadingLiveData.postValue(true);
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    if(response.body().getData().comments != null && response.body().getData().comments.size() > 0){
                        // Replaces the LiveData value with this page alone; the observer merges it
                        // using isLoadMore.
                        commentLiveData.postValue(new CommentListData(response.body().getData().comments,response.body().getData().users,isLoadMore));
                    }else{
                        // An empty load-more page posts nothing, so the previous page stays as the
                        // value and its cursor is reused on the next call.
                        if(!isLoadMore){
                            commentLiveData.postValue(new CommentListData(new ArrayList<>(), new HashMap<>(),isLoadMore));
                        }
                    }
                    // The total is updated even when the page is empty, but not when the response
                    // is unsuccessful.
                    commentCountLiveData.postValue(response.body().getData().count);
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoCommentEntity>> call, Throwable t) {
                // Only a failed first page clears the list and its count. A failed load-more keeps
                // the comments already shown and their count.
                if(!isLoadMore){
                    commentLiveData.postValue(new CommentListData(new ArrayList<>(), new HashMap<>(),isLoadMore));
                    commentCountLiveData.postValue(0);
                }
                loadingLiveData.postValue(true);
            }
        });
    }

    public void setVideoListType(String type) {
        videoListType = type;
    }

    /**
     * Fetches the latest list and passes the URLs of its first preLoadNum videos to
     * VideoPlayManager for preloading. The list is not cached in newListResponseLiveData, and
     * failures are ignored.
     */
    public void preLoadSomeVideo(Context applicationContext, int preLoadNum) {
        long gameId = LiveCheckConfig.getInstance().getGameId();
        videoListCall = RequestClient.getApi(DataApi.class, applicationContext).getVideos(GSSLib.DATA_URL, String.valueOf(gameId), GSSLib.getVideoSupportLanguage());
        videoListCall.enqueue(new Callback<BaseModel<VideoListBean>>() {
            @Override
            public void onResponse(Call<BaseModel<VideoListBean>> call, Response<BaseModel<VideoListBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().getData().videos != null) {
                    int size = response.body().getData().videos.size();
                    for (int i = 0; i < size; i++) {
                        // Stops after the first preLoadNum entries. Example: preLoadNum 3 with 10
                        // videos preloads indices 0 to 2 and returns at 3; a preLoadNum of 0 or
                        // less preloads nothing.
                        if (i >= preLoadNum) {
                            return;
                        }
                        VideoListBean.VideoBean videoBean = response.body().getData().videos.get(i);
                        VideoPlayManager.instance().preLoad(applicationContext, videoBean.getUrl());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel<VideoListBean>> call, Throwable t) {
            }
        });
    }

    /**
     * One page of comments, each paired with its author from the users map by user ID, plus the
     * cursor for the next page.
     */
    public static class CommentListData {
        private String lastCommentID;
        private boolean loadMore;
        private List<VideoCommentModel> commentList;

        public CommentListData( List<VideoCommentEntity.VideoCommentBean> comments,HashMap<String, VideoCommentEntity.VideoCommentUserBean> users, boolean loadMore) {
            commentList = new ArrayList<>();
            if(comments != null && comments.size() > 0){
                for(VideoCommentEntity.VideoCommentBean comment:comments){
                    // A comment whose user ID is missing from users gets a null user.
                    commentList.add(new VideoCommentModel(comment,users.get(comment.getUserID())));
                }
            }
            this.loadMore = loadMore;
            // The cursor is the last comment's ID. Example: 20 comments gives the ID of
            // comments[19], while an empty page gives null.
            this.lastCommentID = comments != null && comments.size() > 0 ? comments.get(comments.size() -1).getCommentID() : null;
        }

        public List<VideoCommentModel> getComments() {
            return commentList;
        }

        public String getLastCommentID() {
            return lastCommentID;
        }

        public boolean isLoadMore() {
            return loadMore;
        }
    }
}
