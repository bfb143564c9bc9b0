/*
 * Declares Retrofit calls that fetch read-only data. Each returns an unexecuted Call, so the
 * caller chooses synchronous or asynchronous execution, and the body is parsed by the converter
 * the Retrofit instance was built with.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.api;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GifInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Read-only data: gift catalogue, videos (at GSSLib.DATA_URL), sticker lists and files at the
 * URLs the server hands out.
 */
public interface DataApi {

    @GET
    Call<BaseModel<GifInfoBean>> getGifList(@Url String cdnUrl);

    /**
     * Each map entry becomes one query parameter on a path relative to the base URL.
     */
    @GET("v1/gift/list")
    Call<BaseModel<GiftListBean>> getGifts(@QueryMap HashMap<String, Object> params);

    /**
     * dataUrl replaces the path, and gameID and language are added as query parameters; Retrofit
     * skips a query whose value is null.
     */
    @GET
    Call<BaseModel<VideoListBean>> getVideos(@Url String dataUrl, @Query("gameID") String gameId, @Query("language") String language);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
