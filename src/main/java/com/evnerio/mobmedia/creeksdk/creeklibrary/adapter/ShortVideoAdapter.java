/*
 * Shows a feed of short videos, each with a cover, title, hot count, creation time, and the
 * streamer's name and avatar. Each video is joined to its streamer by looking up the video's
 * streamer ID, turned into a string, in a map. Videos with no match show a blank name. A click
 * hands the whole VideoBean to the optional interface. The constructor copies both the list and
 * the map, while updateList copies the list but keeps the caller's map.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.ViewHolder> {

    private final Context context;
    private final List<VideoListBean.VideoBean> shortVideoInfoList = new ArrayList<>();
    /**
     * Keyed by streamer ID as a string. The field is not final because updateList swaps in a
     * different map.
     */
    private HashMap<String, VideoListBean.StreamerBean> streamersBeanHashMap = new HashMap<>();

    private AdapterOnclickInterface adapterOnclickInterface;

    public ShortVideoAdapter(Context context, List<VideoListBean.VideoBean> list, HashMap<String, VideoListBean.StreamerBean> streamerBeanHashMap) {
        this.context = context;
        // Null arguments leave the list or map empty.
        if (list != null) {
            shortVideoInfoList.clear();
            shortVideoInfoList.addAll(list);
        }
        if (streamerBeanHashMap != null) {
            streamersBeanHashMap.clear();
            streamersBeanHashMap.putAll(streamerBeanHashMap);
        }
    }

    @Override
    public int getItemCount() {
        return shortVideoInfoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoListBean.VideoBean bean = shortVideoInfoList.get(position);
        // The ID is converted to text to match the map's string keys; for example, 42 becomes
        // "42".
        String streamerId = String.valueOf(bean.getStreamerID());
        VideoListBean.StreamerBean streamerBean = streamersBeanHashMap.get(streamerId);
        // The spacer is hidden on the first item, so gaps appear only between items.
        holder.spaceView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.bind(context, bean, streamerBean);
        // The listener is set again on every bind, so a recycled view always reports the bean it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            if (adapterOnclickInterface != null) {
                adapterOnclickInterface.onclick(bean);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gss_res_offline_short_video_item_layout, null);
        return new ViewHolder(view);
    }

    public void setAdapterOnclickInterface(AdapterOnclickInterface adapterOnclickInterface) {
        this.adapterOnclickInterface = adapterOnclickInterface;


    }

    public void updateList(List<VideoListBean.VideoBean> list, HashMap<String, VideoListBean.StreamerBean> streamerBeanHashMap) {
        // A null map becomes an empty one. A non-null map is stored by reference, so the caller's
        // later changes to it affect lookups.
        this.streamersBeanHashMap = streamerBeanHashMap == null ? new HashMap<>() : streamerBeanHashMap;
        shortVideoInfoList.clear();
        // A null list gives an empty feed.
        shortVideoInfoList.addAll(list == null ? new ArrayList<>() : list);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView videoImage;
        private final TextView videoTitle;
        private final TextView hotText;
        private final TextView nameText;
        private final ImageView heardImage;
        private final TextView timeText;
        private final Space spaceView;
        /**
         * Holds the same view as the inherited itemView field.
         */
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.view_image);
            videoTitle = itemView.findViewById(R.id.tv_video_title);
            hotText = itemView.findViewById(R.id.tv_hot_text);
            nameText = itemView.findViewById(R.id.tv_user_name_text);
            heardImage = itemView.findViewById(R.id.iv_user_heard_image);
            timeText = itemView.findViewById(R.id.tv_time_view);
            spaceView = itemView.findViewById(R.id.space_view);
            this.itemView = itemView;
        }

        public void bind(Context context, VideoListBean.VideoBean videoBean, VideoListBean.StreamerBean streamerBean) {
            // With a null bean, nothing is set, so a recycled view keeps whatever it showed
            // before.
            if (videoBean != null) {
                String title = videoBean.getTitle();
                videoTitle.setText(title);
                hotText.setText(videoBean.getHot());
                nameText.setText(streamerBean == null ? "" : streamerBean.getNickname());
                timeText.setText(videoBean.getCreatedAt());
                Glide.with(context)
                        .load(videoBean.getCover())
                        .centerCrop()
                        .placeholder(R.drawable.gss_resicon_topic_list_item_default)
                        .error(R.drawable.gss_resicon_topic_list_item_default)
                        .into(videoImage);
                // When there is no streamer, an empty string is passed as the avatar model.
                Glide.with(context)
                        .load(streamerBean != null ? streamerBean.getAvatar() : "")
                        .circleCrop()
                        .placeholder(R.drawable.gss_res_head_default_circle_image)
                        .error(R.drawable.gss_res_head_default_circle_image)
                        .into(heardImage);

            }
        }
    }


    public interface AdapterOnclickInterface {
        void onclick(VideoListBean.VideoBean videoBean);
    }
}
