/*
 * Feeds a grouped RecyclerView with channel groups: GroupedRecyclerViewAdapter asks for group and
 * child counts and layouts, then calls the bind methods, which read ChannelGroupType entries from
 * mGroups. Each child row is filled by bindData. There the group's uiType picks between a
 * viewer-count layout with tag chips and a layout showing watch-time text, and the channel's
 * streaming flag picks between a live animation and a time text. mGroups is the caller's list,
 * held by reference; setGroups swaps it and clear empties it, and both then call
 * notifyDataChanged. Footers are turned off.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelGroupList;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.groupadapter.BaseViewHolder;
import com.evnerio.mobmedia.creeksdk.creeklibrary.groupadapter.GroupedRecyclerViewAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.BorderTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.RoundImageView;

import java.util.List;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    private Context context;

    /**
     * One FitCenter is shared by every streaming-icon load, and each load wraps it again for
     * animated WebP frames.
     */
    private final Transformation<Bitmap> fitCenter = new FitCenter();

    /**
     * getGroupCount and getChannelInfoBean treat null as empty; the other methods read it
     * directly.
     */
    protected List<ChannelGroupList.ChannelGroupType> mGroups;

    public GroupedListAdapter(Context context, List<ChannelGroupList.ChannelGroupType> groups) {
        super(context);
        this.context = context;
        this.mGroups = groups;

    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the grouped view can be built before data arrives.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null channel list reports zero children instead of failing.
        List<ChannelInfoBean> channels = mGroups.get(groupPosition).getChannelInfoBeans();
        return channels == null ? 0 : channels.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Header visibility depends only on the first group: when its uiType is 2 every group gets
        // a header, and otherwise none does, whatever groupPosition is asked about. An empty list
        // gives no headers.
        return mGroups.size() > 0 && mGroups.get(0).getUiType() == 2;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.gss_res_channel_group_heard_item_layout;
    }


    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Not used while hasFooter returns false.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.gss_res_new_live_list_item_view2;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        String headerName = mGroups.get(groupPosition).getGroupName();
        holder.setText(R.id.tv_header, headerName);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        ChannelGroupList.ChannelGroupType channelGroupType = mGroups.get(groupPosition);
        List<ChannelInfoBean> channels = channelGroupType.getChannelInfoBeans();
        ChannelInfoBean channel = channels.get(childPosition);
        int uiType = channelGroupType.getUiType();
        // uiType comes from the group, not the channel, so all rows of one group share one layout
        // mode.
        bindData(holder, channel, uiType);
    }

    /**
     * Rows are recycled, so each branch below sets the visibility of every view it touches both
     * ways. Leaving one out would let a recycled row keep the previous channel's state.
     */
    private void bindData(BaseViewHolder holder, ChannelInfoBean bean, int uiType) {
        RoundImageView imgView = (RoundImageView) holder.get(R.id.gss_id_live_item_img);
        RoundImageView headView = (RoundImageView) holder.get(R.id.gss_id_live_item_head);
        TextView nameText = (TextView) holder.get(R.id.gss_id_live_item_name);
        TextView cnameText = (TextView) holder.get(R.id.gss_id_live_item_cname);
        TextView viewersText = (TextView) holder.get(R.id.gss_id_live_item_views);
        LinearLayout liveTags = (LinearLayout) holder.get(R.id.gss_id_live_tag);
        TextView ltsText = (TextView) holder.get(R.id.tv_not_live_tip_text);
        ImageView viewersIcon = (ImageView) holder.get(R.id.iv_live_views_icon);
        TextView watchLtsText = (TextView) holder.get(R.id.tv_user_watch_Lts);
        ImageView streaming = (ImageView) holder.get(R.id.iv_live_animation_icon);
        View grayBg = holder.get(R.id.view_mask_record);
        // The default icon stands in while the banner loads and when the banner fails to load.
        Glide.with(context)
                .load(bean.getChannelBanner())
                .placeholder(R.drawable.gss_res_icon_lives_default)
                .error(R.drawable.gss_res_icon_lives_default)
                .into(imgView);
        Glide.with(context)
                .load(bean.getStreamerAvatar())
                .into(headView);
        nameText.setText(bean.getStreamerName());
        cnameText.setText(bean.getChannelName());
        // uiType 2 hides the viewer count and the tags and shows the watch-time text; any other
        // value shows the viewer count and the tag row.
        if (uiType == 2) {
            viewersIcon.setVisibility(View.GONE);
            viewersText.setVisibility(View.GONE);
            liveTags.setVisibility(View.GONE);
            watchLtsText.setVisibility(View.VISIBLE);
            watchLtsText.setText(bean.getWatchLts());
        } else {
            viewersIcon.setVisibility(View.VISIBLE);
            viewersText.setVisibility(View.VISIBLE);
            String viewers = bean.getViewers();
            // An empty or null viewer string shows as "0".
            viewersText.setText(TextUtils.isEmpty(viewers) ? "0" : viewers);
            liveTags.setVisibility(View.VISIBLE);
            watchLtsText.setVisibility(View.GONE);
        }
        if (bean.isStreaming()) {
            ltsText.setVisibility(View.GONE);
            streaming.setVisibility(View.VISIBLE);
            // Animated WebP goes through WebpDrawableTransformation so its frames are fit-centered
            // like a static bitmap; the error drawable is a static fallback.
            Glide.with(context)
                    .load(R.drawable.gss_res_icon_live_right_gif)
                    .error(R.drawable.gss_res_icon_live_right_l)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(streaming);
            // The gray mask shows only for a streaming channel in a uiType 2 group.
            grayBg.setVisibility(uiType == 2 ? View.VISIBLE : View.GONE);
        } else {
            ltsText.setText(bean.getLts());
            ltsText.setVisibility(View.VISIBLE);
            streaming.setVisibility(View.GONE);
            grayBg.setVisibility(View.GONE);
        }

        // Cleared before rebuilding because a recycled row still holds the previous channel's
        // chips.
        liveTags.removeAllViews();
        // Relies on the uiType branch above having already set this visibility, so chips are built
        // only for groups whose uiType isn't 2.
        if (liveTags.getVisibility() == View.VISIBLE && null != bean.getChannelTagList() && bean.getChannelTagList().size() > 0) {
            String bgcolor;
            for (ChannelInfoBean.ChannelTag channelTag : bean.getChannelTagList()) {
                BorderTextView tipView = new BorderTextView(context);
                tipView.setPadding(Utils.dp2px(context, 4), 0, Utils.dp2px(context, 4), 0);
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dp2px(context, 14));
                layoutParams.setMargins(0,0,Utils.dp2px(context, 5),0);
                tipView.setLayoutParams(layoutParams);
                tipView.setGravity(Gravity.CENTER);
                tipView.setText(channelTag.getContent());
                if (null != channelTag.getFontColor() && !"".equals(channelTag.getFontColor())) {
                    // The stroke uses the font color with 80 put after the hash. For example,
                    // "#FF0000" becomes "#80FF0000", which in the #AARRGGBB form is the same color
                    // at about half alpha. Tags without a font color skip both color calls.
                    bgcolor = channelTag.getFontColor().replace("#", "#80");
                    tipView.setTextColor(ColorUtils.parseColor(channelTag.getFontColor()));
                    tipView.setStrokeColor(ColorUtils.parseColor(bgcolor));
                }
                tipView.setStrokeWidth(2);
                tipView.setTextSize(8);
                liveTags.addView(tipView);
            }
        }
    }

    public void setGroups(List<ChannelGroupList.ChannelGroupType> data) {
        mGroups = data;
        notifyDataChanged();
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        mGroups.clear();
        notifyDataChanged();
    }

    /**
     * Returns null instead of throwing when the group list, the group or its channel list is null,
     * or when a position is at or past the end of its list, so callers must check for null.
     */
    public ChannelInfoBean getChannelInfoBean(int groupPosition, int childPosition) {
        if (mGroups != null) {
            if (mGroups.size() > groupPosition) {
                ChannelGroupList.ChannelGroupType channelGroupType = mGroups.get(groupPosition);
                if (channelGroupType != null) {
                    List<ChannelInfoBean> channelInfos = channelGroupType.getChannelInfoBeans();
                    if (channelInfos != null && channelInfos.size() > childPosition) {
                        return channelInfos.get(childPosition);
                    }
                }
            }
        }
        return null;
    }
}
