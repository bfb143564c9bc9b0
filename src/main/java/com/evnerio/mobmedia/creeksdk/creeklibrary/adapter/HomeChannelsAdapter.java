/*
 * Shows a flat list of channel names and reports a tapped channel through ChannelSelectListener.
 * The adapter keeps the list given to its constructor by reference and refills that same list in
 * notifyDataChanged before redrawing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;

import java.util.List;

public class HomeChannelsAdapter extends RecyclerView.Adapter<HomeChannelsAdapter.ViewHolder> {
    private final Context context;
    private ChannelSelectListener channelSelectListener;

    /**
     * The reference is final, so new data has to go into this same list through clear and addAll.
     */
    private final List<ChannelInfoBean> channelInfoBeans;

    public HomeChannelsAdapter(Context context, List<ChannelInfoBean> channelInfoBeans) {
        this.context = context;
        this.channelInfoBeans = channelInfoBeans;
    }

    @Override
    public int getItemCount() {
        return channelInfoBeans.size();
    }

    public void notifyDataChanged(List<ChannelInfoBean> channelInfoBeans){
        // When the caller passes the adapter's own list, clearing it first would also empty the
        // source and leave nothing to add back. So the refill is skipped and only the redraw
        // happens.
        if (this.channelInfoBeans != channelInfoBeans) {
            this.channelInfoBeans.clear();
            this.channelInfoBeans.addAll(channelInfoBeans);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChannelInfoBean channelInfoBean = channelInfoBeans.get(position);
        holder.bindData(channelInfoBean);
        // The bean is captured at bind time, and the listener is looked up at click time, so the
        // listener can be set after rows are bound.
        holder.itemView.setOnClickListener(v -> {
            if (channelSelectListener != null) {
                channelSelectListener.onSelectChannel(channelInfoBean);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gss_res_home_channels_item_layout,
                null));
    }

    public void setChannelSelectListener(ChannelSelectListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView channelNameText;

        private View itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            channelNameText = itemView.findViewById(R.id.tv_channel_name_text);
            this.itemView = itemView;
        }

        public void bindData(ChannelInfoBean  channelInfoBean) {
            channelNameText.setText(channelInfoBean.getChannelName());
        }

    }

    public interface ChannelSelectListener {
        void onSelectChannel(ChannelInfoBean channelInfoBean);
    }
}
