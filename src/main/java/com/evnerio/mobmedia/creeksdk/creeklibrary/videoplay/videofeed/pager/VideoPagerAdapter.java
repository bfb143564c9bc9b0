/*
 * Supplies the pages of the video feed, each page being one item layout that holds a player view
 * plus a recommendation overlay inflated from a stub only when first needed. The adapter owns its
 * list: setData replaces the contents, addData appends, and both refresh every page. A holder
 * hands the adapter-wide UI change listener to its player while attached to the window and removes
 * it, hiding the overlay too, when detached. Overlay taps go to the recommend-item listener:
 * replay restarts the player, more passes the whole feed list, and selecting a recommended item
 * hides the overlay first.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener.ControlUIChangeListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.view.IGSVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.OnItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.VideoItemHolder> {

    /**
     * setData copies the caller's elements into this list instead of keeping the caller's list, so
     * later changes to that list do not show up here.
     */
    private List<VideoItemModel> dataList = new ArrayList<>();

    private ControlUIChangeListener controlUIChangeListener;
    private OnRecommendItemActionListener recommendItemActionListener;

    /**
     * Refreshes the whole data set, so every visible page is rebound, not just the appended range.
     */
    public void addData(List<VideoItemModel> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns null for an empty list or a position past the end; for example, with 5 items,
     * position 5 gives null.
     */
    public VideoItemModel getItem(int position) {
        if (dataList.size() == 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(VideoItemHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gss_res_video_item_layout, parent, false);
        return new VideoItemHolder(view);
    }

    public void setData(List<VideoItemModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public class VideoItemHolder extends RecyclerView.ViewHolder {
        private IGSVideoView videoView;
        private VideoRecommendView videoRecommendView;

        public VideoItemHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view);

            // The UI listener is tied to window attachment rather than to binding, so only pages
            // on screen get it; the adapter field is read at attach time, so a listener set later
            // reaches an attached page only on its next attach.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    videoView.setUiChangeListener(controlUIChangeListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Hiding the overlay on detach keeps a reused holder from showing
                    // recommendations left over from another page.
                    hideRecommend();
                    videoView.removeUiChangeListener();
                }
            });
        }

        public void bind(VideoItemModel itemModel) {
            videoView.setUp(itemModel.getVideoBean().getUrl(), false, null);

            // The cover is loaded and made visible on every bind so a reused holder shows this
            // item's cover rather than the one it held before.
            Glide.with(videoView.getContext())
                    .load(itemModel.getVideoBean().getCover())
                    .into(videoView.getImgCover());
            videoView.getImgCover().setVisibility(View.VISIBLE);
        }

        public IGSVideoView getVideoView() {
            return videoView;
        }

        public void hideRecommend() {
            if (videoRecommendView != null && videoRecommendView.getVisibility() == View.VISIBLE) {
                videoRecommendView.hide();
            }
        }

        /**
         * The overlay is inflated from the stub on the first call only, and its replay and more
         * handlers are set then; the item select listener is set again on every call because the
         * overlay drops it when detached.
         */
        public void showRecommend(List<VideoItemModel> list) {
            if (videoRecommendView == null) {
                ViewStub viewStub = itemView.findViewById(R.id.video_recommend_view);
                videoRecommendView = (VideoRecommendView) viewStub.inflate();

                videoRecommendView.getBtnRePlay().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoView.clickStartIcon();
                        hideRecommend();
                    }
                });

                videoRecommendView.getBtnMore().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the adapter's whole feed list, not the recommended list that was
                        // shown.
                        if(recommendItemActionListener!=null) recommendItemActionListener.onMore(dataList);
                    }
                });
            }

            videoRecommendView.setListener(new OnItemSelectListener() {
                @Override
                public void onItemSelect(List<VideoItemModel> mData, VideoItemModel item, int position) {
                    // With no listener the selection is ignored and the overlay stays up;
                    // otherwise it is hidden before the listener reacts.
                    if(recommendItemActionListener!=null) {
                        hideRecommend();
                        recommendItemActionListener.onItemSelect(mData, item, position);
                    }
                }
            });

            videoRecommendView.show(list);
        }
    }

    public void setOnControlUIChangeListener(ControlUIChangeListener controlUIChangeListener) {
        this.controlUIChangeListener = controlUIChangeListener;
    }

    public void setOnRecommendItemActionListener(OnRecommendItemActionListener recommendItemActionListener) {
        this.recommendItemActionListener = recommendItemActionListener;
    }

    public interface OnRecommendItemActionListener {
        void onItemSelect(List<VideoItemModel> mData, VideoItemModel item, int position);

        void onMore(List<VideoItemModel> list);
    }
}
