/*
 * Shows one sticker pack's GIFs in a four-column grid, switching a ViewAnimator between loading,
 * empty/error, GIF grid and locked children. A caller first hands in the pack and click listener
 * with updateInfo, then calls requestGifInfoList; a pack with status 3 has its GIF list fetched
 * from its CDN URL and parsed through Gson, and any other status shows the locked page with cover,
 * name and unlock controls. The unlock button posts the pack id, and on success marks the pack as
 * status 3 and re-runs requestGifInfoList so the grid loads. releaseView cancels whichever
 * requests are still held.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.StickerListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.CheckTypeDeserializer;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.TypeInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GifInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.StickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GifPageView extends FrameLayout {
    /**
     * Child indices of the inflated ViewAnimator, so each value must match the order of its
     * children in the layout.
     */
    private static final int GIF_LOAD_TYPE = 0;
    private static final int GIF_EMPTY_TYPE = 1;
    private static final int GIF_DATA_TYPE =2;
    private static final int GIF_LOCK_TYPE =3;

    private ViewAnimator viewAnimator;
    private ImageView errorImageView;
    private TextView errorTextView;
    private RecyclerView gifListView;
    private StickerListAdapter emojiListAdapter;
    /**
     * Holds only the latest list request, since each requestGifInfoList call replaces it;
     * releaseView can cancel just that one.
     */
    private Call<BaseModel<GifInfoBean>> modelCall;

    //头像占位图
    private ImageView gifHeardImage;
    //提示锁住文本
    private TextView tipLockText;
    //解锁按钮
    private Button unLockBtn;
    //解锁警告
    private TextView warningUnlockText;

    private StickerBean.StickerInfoBean stickerInfoBean;
    private Call<BaseModel<Object>> unlockStickerApi;
    /**
     * Set by updateInfo; it is also handed to the adapter, but only when the adapter is first
     * built.
     */
    private StickerListAdapter.OnItemClickListener listener;

    public GifPageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GifPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GifPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(),R.layout.gss_res_gif_page_layout,this);
        viewAnimator = findViewById(R.id.view_animator);
        // Starts on the loading child until requestGifInfoList picks a state.
        viewAnimator.setDisplayedChild(GIF_LOAD_TYPE);
        errorImageView = findViewById(R.id.error_img);
        errorTextView = findViewById(R.id.error_tv);
        // Default empty icon; showErrorUI swaps it for the network icon on server errors.
        errorImageView.setImageResource(R.drawable.gss_resicon_gif_lift_item_empty);
        gifListView = findViewById(R.id.rv_gif_list_view);
        gifListView.setLayoutManager(new GridLayoutManager(getContext(),4));
        // Spacing must agree with the four columns above, because the decoration picks edges by
        // position modulo 4.
        gifListView.addItemDecoration(new StickerItemDecoration(getContext()));
        gifHeardImage = findViewById(R.id.iv_gif_head_image);
        tipLockText = findViewById(R.id.tv_tip_lock_text);
        unLockBtn = findViewById(R.id.btn_un_lock);
        unLockBtn.setText(LanguageUtils.getInstance().getString("gss_res_unlock_string"));
        unLockBtn.setOnClickListener(view -> {
            // Nothing to unlock before updateInfo has supplied a pack.
            if(stickerInfoBean == null){
                return;
            }
            // The loading child stays up until the unlock callback calls requestGifInfoList, which
            // picks the next child.
            viewAnimator.setDisplayedChild(GIF_LOAD_TYPE);
            requestUnlockGif(stickerInfoBean.getId());
        });
        warningUnlockText = findViewById(R.id.tv_un_lock_warning);

    }

    private void requestUnlockGif(String stickerId){
        HashMap map = new HashMap<>();
        map.put("stickerId", stickerId);
        unlockStickerApi = RequestClient.getApi(AuthApi.class, getContext()).unlockStickerApi(map);
        unlockStickerApi.enqueue(new Callback<BaseModel<Object>>() {
            @Override
            public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                // Re-running the list request with the status unchanged puts the locked page back;
                // the toast is skipped when releaseView cancelled the call.
                requestGifInfoList();
                if (!call.isCanceled()) {
                    ToastUtils.toastShort(getContext(),LanguageUtils.getInstance().getString("gss_res_network_error"));
                }
            }

            @Override
            public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                // The status is set to 3 before requestGifInfoList, so that call takes the fetch
                // branch instead of showing the locked page again.
                if(response.isSuccessful() && response.body() != null && response.body().isSuccess()
                        && stickerInfoBean != null){
                    //解锁成功
                    stickerInfoBean.setStatus(3);
                    ToastUtils.toastShort(getContext(), LanguageUtils.getInstance().getString("gss_res_unlocked_string"));
                    //加载GIF列表
                    requestGifInfoList();
                    //刷新解锁状态
                    if(listener != null){
                        listener.gifLockInfoChange();
                    }
                    return;
                }
                // Refused: back to the locked child, as after a failure.
                requestGifInfoList();
                ToastUtils.toastShort(getContext(),response.message());
            }
        });
    }

    /**
     * isServerError true means the request itself failed; false covers refused responses, missing
     * data and empty lists.
     */
    private void showErrorUI(boolean isServerError){
        viewAnimator.setDisplayedChild(GIF_EMPTY_TYPE);
        if(isServerError){
            errorImageView.setImageResource(R.drawable.gss_res_icon_lives_net_err);
            errorTextView.setText(LanguageUtils.getInstance().getString("gss_res_gif_load_error"));
        }else{
            errorImageView.setImageResource(R.drawable.gss_resicon_gif_lift_item_empty);
            errorTextView.setText(LanguageUtils.getInstance().getString("gss_res_gif_res_empty"));
        }
    }

    private void showGifList(GifInfoBean infoBean){

        GsonBuilder graph = new GsonBuilder();
        // 注册当前的接口类型的转换器
        graph.registerTypeAdapter(TypeInterface.class, new CheckTypeDeserializer());
        // 通过 GSON 来创建实例
        Gson gson = graph.create();

        // Round-trips the GIF info through JSON so the registered CheckTypeDeserializer builds
        // each TypeInterface element; only the first element is shown.
        TypeInterface[] effectData = gson.fromJson(gson.toJson(infoBean.getGifInfo()), TypeInterface[].class);
        // An empty array is treated like a response with no GIFs.
        if(effectData.length > 0){
            updateData(effectData[0]);
            viewAnimator.setDisplayedChild(GIF_DATA_TYPE);
        }else{
            showErrorUI(false);
        }
    }

    /**
     * Only statuses 1 and 2 change visibility: 1 hides the button and shows the level warning, 2
     * shows the button; any other value keeps the previous visibility.
     */
    private void showUnLockStatus(int status){
        viewAnimator.setDisplayedChild(GIF_LOCK_TYPE);
        Glide.with(getContext()).load(stickerInfoBean.getCover())
                .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                .error(R.drawable.gss_resicon_gift_lift_item_error)
                .fitCenter()
                .into(gifHeardImage);
        tipLockText.setText(stickerInfoBean.getName());
        // The format string is filled with the pack's minimum streamer level for unlocking.
        warningUnlockText.setText(String.format(LanguageUtils.getInstance().getString("gss_res_gif_unlock_warning_string"),stickerInfoBean.getUnlockMiniStreamerLevel()));

        if(status == 1){
            unLockBtn.setVisibility(GONE);
            warningUnlockText.setVisibility(VISIBLE);
        }else if(status == 2){
            unLockBtn.setVisibility(VISIBLE);
            warningUnlockText.setVisibility(GONE);
        }
    }

    /**
     * The adapter is created once and reused; later data is pushed into it and the whole grid is
     * redrawn.
     */
    private void updateData(TypeInterface effectData){
        if (emojiListAdapter == null) {
            emojiListAdapter = new StickerListAdapter(getContext(), effectData,listener);
            gifListView.setAdapter(emojiListAdapter);
        } else {
            emojiListAdapter.updateGifData(effectData);
            emojiListAdapter.notifyDataSetChanged();
        }
    }

    public StickerBean.StickerInfoBean getStickerInfoBean() {
        return stickerInfoBean;
    }

    /**
     * Each cancelled call has its onFailure run, which for the unlock call re-runs
     * requestGifInfoList without a toast.
     */
    public void releaseView(){
        if(modelCall != null){
            modelCall.cancel();
            modelCall = null;
        }
        if(unlockStickerApi != null){
            unlockStickerApi.cancel();
            unlockStickerApi = null;
        }
    }

    /**
     * Requires updateInfo first: with no pack or an empty CDN URL the empty child is shown and no
     * request is made.
     */
    public void requestGifInfoList() {
        if (stickerInfoBean == null || TextUtils.isEmpty(stickerInfoBean.getCdnUrl())) {
            viewAnimator.setDisplayedChild(GIF_EMPTY_TYPE);
            return;
        }
        int status = stickerInfoBean.getStatus();
        // Status 3 means unlocked; for example status 2 stops here on the locked page with the
        // unlock button.
        if(status != 3){
            showUnLockStatus(status);
            return;
        }

        viewAnimator.setDisplayedChild(GIF_LOAD_TYPE);
        modelCall = RequestClient.getApi(DataApi.class,getContext()).getGifList(stickerInfoBean.getCdnUrl());
        modelCall.enqueue(new Callback<BaseModel<GifInfoBean>>() {
            @Override
            public void onFailure(Call<BaseModel<GifInfoBean>> call, Throwable t) {
                // A transport failure, including cancellation, shows the network error image.
                showErrorUI(true);
            }

            @Override
            public void onResponse(Call<BaseModel<GifInfoBean>> call, Response<BaseModel<GifInfoBean>> response) {
                // Unsuccessful HTTP, a missing body or a body reporting failure all show the empty
                // state, not the network error.
                if(!response.isSuccessful()|| response.body() == null|| !response.body().isSuccess()){
                    showErrorUI(false);
                    return;
                }
                BaseModel<GifInfoBean> body = response.body();
                GifInfoBean data = body.getData();
                if(data == null){
                    showErrorUI(false);
                    return;
                }
                showGifList(data);
            }
        });
    }

    /**
     * Only stores the values; the view does not change until requestGifInfoList is called.
     */
    public void updateInfo(StickerBean.StickerInfoBean bean, StickerListAdapter.OnItemClickListener listener){
        stickerInfoBean = bean;
        this.listener = listener;
    }


    private static class StickerItemDecoration extends RecyclerView.ItemDecoration{
        private final int delta;
        public StickerItemDecoration(Context context){
            delta = Utils.dp2px(context,4);
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With delta at 4dp, the first column gets 8dp left and 4dp right, the last 4dp left
            // and 8dp right, and the middle ones 4dp each, so outer edges and every gap between
            // neighbours both come to 8dp.
            if(parent.getChildAdapterPosition(view) % 4 == 0){
                outRect.left = delta * 2;
                outRect.right = delta;
            }else if(parent.getChildAdapterPosition(view) % 4 == 3){
                outRect.left = delta;
                outRect.right = delta * 2;
            }else{
                outRect.left = delta;
                outRect.right = delta;
            }
        }
    }
}
