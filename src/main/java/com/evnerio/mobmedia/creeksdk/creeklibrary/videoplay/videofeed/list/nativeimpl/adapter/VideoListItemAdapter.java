/*
 * Feeds a RecyclerView of video cards from an in-memory list of VideoItemModel entries, which
 * setData replaces and addData extends, each followed by a full refresh. ItemHolder sizes each
 * card and finds its views once, and bindData fills them from the model at its position. A tap is
 * mapped back to the card's current position and model and passed to the single
 * OnItemClickListener, if one is set.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;

import java.util.ArrayList;
import java.util.List;

public class VideoListItemAdapter extends RecyclerView.Adapter<VideoListItemAdapter.ItemHolder> {

    /**
     * Backing list for every position the RecyclerView asks about; it is never replaced, only
     * cleared and refilled.
     */
    private List<VideoItemModel> dataList = new ArrayList<>();

    public void addData(List<VideoItemModel> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so edits made through it are not announced to the
     * RecyclerView until addData or setData next runs.
     */
    public List<VideoItemModel> getDataList() {
        return dataList;
    }

    /**
     * Returns null for an empty list or a position at or past the end, e.g. position 3 of a 3-item
     * list.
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
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated without a parent, so it gets no layout params from its XML root;
        // ItemHolder sets them itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gss_res_video_list_item_view, null, false);
        return new ItemHolder(itemView);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView imgCover;
        private TextView textTime;
        private TextView textName;
        private TextView textTitle;
        private TextView textHot;
        private ImageView imgAvatar;

        public ItemHolder(View itemView) {
            super(itemView);
            // Fixes every card at 160 by 153 dp, converted to pixels for this device.
            itemView.setLayoutParams(new ConstraintLayout.LayoutParams(Utils.dp2px(itemView.getContext(),160.0F),
                    Utils.dp2px(itemView.getContext(),153.0F)));
            imgCover = itemView.findViewById(R.id.img_cover);
            textTime = itemView.findViewById(R.id.text_time);
            textName = itemView.findViewById(R.id.text_user_name);
            textTitle = itemView.findViewById(R.id.text_title);
            textHot = itemView.findViewById(R.id.text_hot_value);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // The position is read at tap time, so it follows later inserts and removals;
                    // a holder that is being removed reports NO_POSITION and the tap is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick(getItem(position), position);
                }
            });
        }

        public void bindData(VideoItemModel data) {
            Glide.with(itemView.getContext()).load(data.getVideoBean().getCover()).into(imgCover);
            textTitle.setText(data.getVideoBean().getTitle());
            // A missing streamer leaves the name empty, and below it sends a null model to Glide,
            // which then shows the default circular head image.
            textName.setText(data.getStreamerBean() == null ? "" : data.getStreamerBean().getNickname());
            textTime.setText(data.getVideoBean().getCreatedAt());
            textHot.setText(data.getVideoBean().getHot());
            Glide.with(itemView.getContext()).load(data.getStreamerBean() == null ? null : data.getStreamerBean().getAvatar())
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.gss_res_head_default_circle_image)
                    .error(R.drawable.gss_res_head_default_circle_image)
                    .into(imgAvatar);
        }
    }

    public void setData(List<VideoItemModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Read on every tap, so it may be set or replaced after the cards are bound.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoItemModel data, int position);
    }
}
