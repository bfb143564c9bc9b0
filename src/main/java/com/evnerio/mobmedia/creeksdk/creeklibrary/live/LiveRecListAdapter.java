/*
 * Fills a RecyclerView with channel rows, each showing a cover, channel name, streamer name,
 * viewer count, round avatar and, while streaming, an animated marker, all loaded through Glide.
 * Selection lives in two adapter fields that the inner holder shares: selectedPosition, which
 * bindData uses to style the matching row on every rebind, and itemViewLast, the row view that a
 * click un-styles when another row is picked. A click ignores the channel the home view model
 * already reports as current; otherwise it restyles the row, records the position and then calls
 * the listener. setData, clear and resetItemView each put the selection back at position 0.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.live;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.RoundImageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.util.SmartUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the live channel list. It restyles the selected row through a view reference
 * (itemViewLast) and remembers the selected position for rebinding.
 */
public class LiveRecListAdapter extends RecyclerView.Adapter<LiveRecListAdapter.ItemHolder> {

    /**
     * Backing list: addData appends, setData replaces, clear empties, and the click handler
     * indexes it by adapter position.
     */
    private List<ChannelInfoBean> itemList = new ArrayList<>();

    /**
     * Appends without touching selectedPosition, so the current selection keeps its position;
     * notifyDataSetChanged rebinds every visible row. A null list throws NullPointerException in
     * addAll.
     */
    public void addData(List<ChannelInfoBean> data) {
        this.itemList.addAll(data);
        this.notifyDataSetChanged();
    }

    public void clear() {
        // Resetting to 0 means that once rows come back, the row bound at position 0 gets the
        // selected style.
        selectedPosition = 0;
        this.itemList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * bindData decides on selection from getAdapterPosition(), not from the position argument
     * passed here.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bindData(itemList.get(position));
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes of the layout's root, so
        // RecyclerView supplies default layout params for the row.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gss_res_new_live_list_item_view, null, false);
        return new ItemHolder(rootView);
    }

    /**
     * Root view of the row last styled as selected, set by a click and by bindData for the
     * selected position. It holds a view, not a position, so after recycling it may be showing a
     * different item.
     */
    private View itemViewLast = null;

    /**
     * Adapter position that bindData styles as selected. It starts at 0, so the first row looks
     * selected before any click.
     */
    private int selectedPosition = 0;

    /**
     * A single listener; setting a new one replaces the old, and null is allowed because the click
     * handler checks for it.
     */
    private ChannelSelectListener channelSelectListener;

    /**
     * One shared instance, reused on every bind for the streaming marker, both as a bitmap
     * transform and wrapped for animated WebP.
     */
    Transformation<Bitmap> fitCenter = new FitCenter();

    /**
     * 清除item选中样式
     */
    public void resetItemView() {
        // The next rebind will again style row 0 as selected.
        selectedPosition = 0;
        if (itemViewLast != null) {
            ImageView gss_id_live_item_left_j = itemViewLast.findViewById(R.id.gss_id_live_item_left_j);
            View gss_id_live_item_bor = itemViewLast.findViewById(R.id.gss_id_live_item_bor);
            View gss_id_live_item_mask = itemViewLast.findViewById(R.id.gss_id_live_item_mask);
            RoundImageView gss_id_live_item_img = itemViewLast.findViewById(R.id.gss_id_live_item_img);

            // Only the first lookup is null-checked; the other three views are assumed to exist
            // whenever it does.
            if (gss_id_live_item_left_j != null) {
                gss_id_live_item_left_j.setVisibility(View.INVISIBLE);
                gss_id_live_item_bor.setVisibility(View.INVISIBLE);
                gss_id_live_item_mask.setVisibility(View.VISIBLE);

                // A radius of 0 marks an unselected row, against 1 dp for the selected one.
                gss_id_live_item_img.setCornerRadius(Utils.dp2px(itemViewLast.getContext(), 0f));
            }
        }
    }

    /**
     * 设置 频道选中监听
     */
    public void setChannelSelectListener(ChannelSelectListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    /**
     * 列表频道选中回调接口
     */
    public interface ChannelSelectListener {
        /**
         * Receives the clicked item and its adapter position at the time of the click.
         */
        void onSelectChannel(ChannelInfoBean item, int position);
    }

    /**
     * Non-static inner class, so it reads and writes the adapter's itemList, selectedPosition,
     * itemViewLast and listener directly.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView gss_id_live_item_left_j;
        private RoundImageView gss_id_live_item_head;
        private View gss_id_live_item_bor;
        private RoundImageView gss_id_live_item_img;
        private View gss_id_live_item_mask;
        private LinearLayout gss_id_live_item_cname_lin;
        private TextView gss_id_live_item_cname;
        private TextView gss_id_live_item_name;
        private TextView gss_id_live_item_views;
        private ImageView gss_id_live_item_gif;

        private FrameLayout gss_id_live_item_img_par;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on every bind.
            gss_id_live_item_left_j = itemView.findViewById(R.id.gss_id_live_item_left_j);
            gss_id_live_item_head = itemView.findViewById(R.id.gss_id_live_item_head);
            gss_id_live_item_bor = itemView.findViewById(R.id.gss_id_live_item_bor);
            gss_id_live_item_img = itemView.findViewById(R.id.gss_id_live_item_img);
            gss_id_live_item_gif = itemView.findViewById(R.id.gss_id_live_item_gif);
            gss_id_live_item_mask = itemView.findViewById(R.id.gss_id_live_item_mask);
            gss_id_live_item_cname_lin = itemView.findViewById(R.id.gss_id_live_item_cname_lin);
            gss_id_live_item_cname = itemView.findViewById(R.id.gss_id_live_item_cname);
            gss_id_live_item_name = itemView.findViewById(R.id.gss_id_live_item_name);
            gss_id_live_item_views = itemView.findViewById(R.id.gss_id_live_item_views);
            gss_id_live_item_img_par = itemView.findViewById(R.id.gss_id_live_item_img_par);

            //获取item的高度
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // Uses the whole screen height from the system display metrics, not the list's own
            // height, minus 24 dp and 2 × 17 dp, split across four rows. For example, with
            // heightPixels 2400 and SmartUtil.dp2px giving 72 for 24 and 102 for 34: (2400 − 72 −
            // 102) / 4 = 556.5, truncated to 556.
            int itemH = (int) ((dm.heightPixels - SmartUtil.dp2px(24) - SmartUtil.dp2px(17 * 2)) / 4.0);
            // Keeps a 140:76 width-to-height ratio; with itemH 556, 556 × 140 / 76.0 ≈ 1024.2,
            // giving 1024.
            int itemW = (int) (itemH * 140 / 76.0);

            // The border is larger than the image by dp2px(2) in each dimension, which leaves room
            // for the dp2px(1) left margin set on the image's parent.
            gss_id_live_item_bor.setLayoutParams(new FrameLayout.LayoutParams(itemW + SmartUtil.dp2px(2), itemH + SmartUtil.dp2px(2)));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemW, itemH);
            // A separate instance, so the margin and gravity set on params apply only to the
            // parent frame and not to the image inside it.
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(itemW, itemH);
            params.leftMargin = SmartUtil.dp2px(1);
            params.gravity = Gravity.CENTER_VERTICAL;

            gss_id_live_item_img_par.setLayoutParams(params);
            gss_id_live_item_img.setLayoutParams(params2);

            itemView.setOnClickListener(v -> {
                // The position is NO_POSITION while the holder is removed or waiting on a layout
                // after a data change; indexing itemList then would throw.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;

                ChannelInfoBean channelItem = itemList.get(getAdapterPosition());
                if (channelItem == null) {
                    return;
                }

                // Reads the channel currently held by the home view model's LiveData; it may be
                // null before any channel is set.
                ChannelBean.DataBean channelBean = RequestUtils.getHomeViewModel().getChannelInfoData().getValue();

                // Clicking the channel that is already current does nothing: no restyle, no
                // selectedPosition change and no callback.
                if (channelBean != null && channelBean.getChannelID().longValue() == channelItem.getChannelID()) {
                    return;
                }

                // 点击的时候显示，选中样式
                gss_id_live_item_left_j.setVisibility(View.VISIBLE);
                gss_id_live_item_bor.setVisibility(View.VISIBLE);
                gss_id_live_item_mask.setVisibility(View.GONE);

                // The 1 dp corner radius matches the selected style in bindData.
                gss_id_live_item_img.setCornerRadius(Utils.dp2px(v.getContext(), 1f));
                // Set before the callback so that any rebind the listener triggers already styles
                // this row as selected.
                selectedPosition = getAdapterPosition();
                if (channelSelectListener != null) {
                    channelSelectListener.onSelectChannel(channelItem, getAdapterPosition());
                }

                // 清除之前的选中样式
                if (itemViewLast != null && itemViewLast != v) {
                    ImageView gss_id_live_item_left_j = itemViewLast.findViewById(R.id.gss_id_live_item_left_j);
                    View gss_id_live_item_bor = itemViewLast.findViewById(R.id.gss_id_live_item_bor);
                    View gss_id_live_item_mask = itemViewLast.findViewById(R.id.gss_id_live_item_mask);
                    RoundImageView gss_id_live_item_img = itemViewLast.findViewById(R.id.gss_id_live_item_img);

                    if (gss_id_live_item_left_j != null) {
                        gss_id_live_item_left_j.setVisibility(View.INVISIBLE);
                        gss_id_live_item_bor.setVisibility(View.INVISIBLE);
                        gss_id_live_item_mask.setVisibility(View.VISIBLE);

                        gss_id_live_item_img.setCornerRadius(Utils.dp2px(itemViewLast.getContext(), 0f));
                    }
                }
                // Recorded last, after the old view is un-styled, so the next click clears this
                // one.
                itemViewLast = v;
            });
        }

        public void bindData(ChannelInfoBean bean) {
            // 设置选中项为选中样式
            if (getAdapterPosition() == selectedPosition) {
                // Lets a later click un-style this row even though it was selected by binding
                // rather than by a click.
                itemViewLast = itemView;

                gss_id_live_item_left_j.setVisibility(View.VISIBLE);
                gss_id_live_item_bor.setVisibility(View.VISIBLE);
                gss_id_live_item_mask.setVisibility(View.GONE);
                // The title strip gets the same background in both branches, so it does not change
                // with selection.
                gss_id_live_item_cname_lin.setBackgroundResource(R.drawable.gss_res_new_live_item_title2_bg);

                gss_id_live_item_img.setCornerRadius(Utils.dp2px(itemView.getContext(), 1f));
            } else {
                gss_id_live_item_mask.setVisibility(View.VISIBLE);
                gss_id_live_item_left_j.setVisibility(View.INVISIBLE);
                gss_id_live_item_bor.setVisibility(View.INVISIBLE);
                gss_id_live_item_cname_lin.setBackgroundResource(R.drawable.gss_res_new_live_item_title2_bg);

                gss_id_live_item_img.setCornerRadius(Utils.dp2px(itemView.getContext(), 0f));
            }
            // 加载频道封面
            Glide.with(itemView.getContext()).load(bean.getChannelBanner())
                    .placeholder(R.drawable.gss_res_icon_lives_default)
                    .error(R.drawable.gss_res_icon_lives_default)
                    .into(gss_id_live_item_img);

            gss_id_live_item_cname.setText(bean.getChannelName());
            gss_id_live_item_name.setText(bean.getStreamerName());
            // Concatenating builds a String, so the text overload of setText is used and the value
            // is never read as a string resource id.
            gss_id_live_item_views.setText("" + bean.getViewers());

            // 加载主播头像
            Glide.with(itemView.getContext()).load(bean.getStreamerAvatar())
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.gss_res_head_default_circle_image)
                    .error(R.drawable.gss_res_head_default_circle_image)
                    .into(gss_id_live_item_head);

            if (bean.isStreaming()) {
                gss_id_live_item_gif.setVisibility(View.VISIBLE);

                // optionalTransform applies fitCenter to plain bitmaps and, through
                // WebpDrawableTransformation, to animated WebP frames; for resource types neither
                // handles, it is skipped instead of failing the load.
                Glide.with(itemView.getContext()).load(R.drawable.gss_res_icon_live_right_gif)
                        .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                        .error(R.drawable.gss_resicon_gift_lift_item_error)
                        .optionalTransform(fitCenter)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                        .into(gss_id_live_item_gif);
            } else {
                // Hidden explicitly, since the holder may come from a row that was streaming.
                gss_id_live_item_gif.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the caller's items into the adapter's own list, so later changes to the passed list
     * are not seen; selection goes back to row 0 and every row is rebound.
     */
    public void setData(List<ChannelInfoBean> data) {
        selectedPosition = 0;
        itemList.clear();
        itemList.addAll(data);
        this.notifyDataSetChanged();
    }
}
