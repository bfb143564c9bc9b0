/*
 * RecyclerView adapter for a live-chat barrage backed by the caller's list of BarrageEntity, which
 * addData and repetitionChatMsg change in place. Each entity's type chooses one of five item
 * layouts and one of three holders: plain text, an emoji image loaded with Glide, or a coloured
 * bubble. Subscribe-tip rows and chat messages flagged as repeated get a tappable rounded label
 * appended. Taps on that label are reported through BarrageOnclickListener as onSubscribe or
 * onSendChat. repetitionChatMsg decides which row carries the repeated flag, keeping at most one
 * flagged message row after each call.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.RoundBackgroundColorSpan;

import java.util.List;

public class BarrageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * The same list object passed to the constructor. getDataList hands back this reference, and
     * changes made through it are seen here.
     */
    List<BarrageEntity> mDataList;

    private final LayoutInflater layoutInflater;

    /**
     * Values stored in BarrageEntity.type and returned by getItemViewType. There is no constant
     * for 8.
     */
    public static final int TYPE_INFOR = 0;
    public static final int TYPE_LABEL = 1;
    public static final int TYPE_MSG = 2;
    public static final int TYPE_SUB = 3;
    public static final int TYPE_EMOJI = 4;
    public static final int TYPE_MSG_BUBBLE = 5;
    public static final int TYPE_GIFT_MSG = 6;
    public static final int TYPE_SYSTEM_MSG = 7;
    public static final int TYPE_GAME = 9;

    public BarrageAdapter(Context context, List<BarrageEntity> dataList) {
        this.mDataList = dataList;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // default shares the first branch, so any type without its own case, such as 8, gets
            // the type-0 text layout and viewHolder is always assigned.
            default:
            case TYPE_INFOR:
            case TYPE_SUB:
                viewHolder = new TextViewHolder(layoutInflater.inflate(R.layout.gss_res_live_barrage_type_0_item_layout, parent, false));
                break;
            case TYPE_LABEL:
                viewHolder = new TextViewHolder(layoutInflater.inflate(R.layout.gss_res_live_barrage_type_1_item_layout, parent, false));
                break;
            case TYPE_MSG:
            // Gift, system and game rows share the message layout, but onBindViewHolder shows only
            // their plain text, never the repeat label.
            case TYPE_GIFT_MSG:
            case TYPE_SYSTEM_MSG:
            case TYPE_GAME:
                viewHolder = new TextViewHolder(layoutInflater.inflate(R.layout.gss_res_live_barrage_type_2_item_layout, parent, false));
                break;
            case TYPE_EMOJI:
                viewHolder = new EmojiViewHolder(layoutInflater.inflate(R.layout.gss_res_live_barrage_type_4_item_layout, parent, false));
                break;
            case TYPE_MSG_BUBBLE:
                viewHolder = new BubbleTextViewHolder(layoutInflater.inflate(R.layout.gss_res_live_barrage_type_3_item_layout, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The radii array holds x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
     * The leading zeros keep the top-left corner square, and the other three corners are rounded
     * by 4 dp. The stroke is 1 px wide.
     */
    private GradientDrawable getBubbleBg(@ColorInt int strokeColor, @ColorInt int fillColor) {
        final int radiusStrip = Utils.dp2px(mContext, 4);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadii(new float[]{0, 0, radiusStrip, radiusStrip, radiusStrip, radiusStrip, radiusStrip, radiusStrip});
        drawable.setStroke(1, strokeColor);
        return drawable;
    }


    private BarrageEntity getItem(int position) {
        // Returns null only for an empty list. Otherwise an out-of-range position throws, as
        // List.get does.
        return mDataList.isEmpty() ? null : mDataList.get(position);
    }

    /**
     * Copies text so the caller's builder is left unchanged. Both spans cover only the appended
     * part. For example, text of length 7 plus an appended label of length 6 gives spans from 7 to
     * 13. The click only works because every holder sets LinkMovementMethod on its TextViews.
     */
    private SpannableStringBuilder getSubText(final Context context, final SpannableStringBuilder text, final String appendText, @ColorInt int appendTextColor, ClickableSpan onSpanClick) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.append(appendText);
        builder.setSpan(new RoundBackgroundColorSpan(context, ColorUtils.parseColor("#33E4D9BD"), appendTextColor, Utils.dp2px(context, 8)),
                text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(onSpanClick,
                text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * isTop inserts at index 0, otherwise the item is appended. A null list is ignored.
     * notifyDataSetChanged rebinds every visible row.
     */
    public void addData(BarrageEntity data, boolean isTop) {
        if (mDataList != null) {
            if (isTop) {
                mDataList.add(0, data);
            } else {
                mDataList.add(data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A TYPE_SUB row shows its label only when streamerId is non-empty, so clearing it removes the
     * labels. Nothing is notified here, so rows on screen change only when they are next bound.
     */
    public void clearSteamerId() {
        for (BarrageEntity entity : mDataList) {
            entity.streamerId = null;
        }
    }

    public List<BarrageEntity> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private BarrageOnclickListener mBarrageOnclickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BarrageEntity entity = getItem(position);
        if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            if (entity != null) {
                final int itemViewType = getItemViewType(position);

                // The subscribe label needs all three conditions: a TYPE_SUB row, a non-empty
                // streamerId and the follow-tips switch enabled in LiveCheckConfig. Otherwise the
                // row falls through to plain text.
                if (itemViewType == TYPE_SUB &&
                        !TextUtils.isEmpty(entity.streamerId) &&
                        LiveCheckConfig.getInstance().isFollowTipsFunction()) {
                    // The span captures this row's final entity, so a tap reports the streamerId
                    // of the row that was tapped, even after the holder is recycled.
                    textHolder.textInfo.setText(getSubText(mContext, entity.text, LanguageUtils.getInstance().getString("gss_res_chat_i_want_too"), ContextCompat.getColor(mContext, R.color.gss_rescolor_86C080), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (mBarrageOnclickListener != null) {
                                mBarrageOnclickListener.onSubscribe(entity.streamerId);
                            }
                        }
                    }));
                } else if (itemViewType == TYPE_MSG) {
                    final String appendComment = AuthCheckConfig.getInstance(mContext).getAppendComment();
                    // The label appears only on the row flagged by repetitionChatMsg, and only
                    // when AuthCheckConfig returns non-empty append text.
                    if (entity.isRepetitionChatMsg && !TextUtils.isEmpty(appendComment)) {
                        textHolder.textInfo.setText(getSubText(mContext, entity.text, appendComment, ContextCompat.getColor(mContext, R.color.gss_rescolor_FFA94D), new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (mBarrageOnclickListener != null) {
                                    mBarrageOnclickListener.onSendChat(entity.chatText);
                                }
                            }
                        }));
                    } else {
                        textHolder.textInfo.setText(entity.text);
                    }
                } else {
                    textHolder.textInfo.setText(entity.text);
                }

            }
        } else if (holder instanceof EmojiViewHolder) {
            EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
            if (entity != null) {
                emojiViewHolder.bind(entity);
            }
        } else if (holder instanceof BubbleTextViewHolder) {
            if (entity != null) {
                BubbleTextViewHolder bubbleHolder = (BubbleTextViewHolder) holder;
                bubbleHolder.textInfo.setText(entity.text);
                // Bubble rows need a non-null style and bubble on the entity, because both are
                // dereferenced without a check.
                final RTMChatAttrBean.BubbleStyleBean bubbleStyle = entity.style.getBubble();
                final String mTextColor = bubbleStyle.getTextColor();
                final int mColor = ColorUtils.parseColor(bubbleStyle.getColor());
                // The same colour is used for the stroke and the fill, so the 1 px border blends
                // into the background.
                GradientDrawable gradientDrawable = getBubbleBg(mColor, mColor);
                bubbleHolder.bubbleText.setBackground(gradientDrawable);
                // The bubble shows chatText in the bubble's own text colour, while textInfo shows
                // the entity's text.
                SpannableStringBuilder sb = new SpannableStringBuilder(entity.chatText);
                ForegroundColorSpan span = new ForegroundColorSpan(ColorUtils.parseColor(mTextColor));
                sb.setSpan(span, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String appendComment = AuthCheckConfig.getInstance(mContext).getAppendComment();
                if (entity.isRepetitionChatMsg && !TextUtils.isEmpty(appendComment)) {
                    bubbleHolder.bubbleText.setText(getSubText(mContext, sb, appendComment, ContextCompat.getColor(mContext, R.color.gss_rescolor_FFA94D), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (mBarrageOnclickListener != null) {
                                mBarrageOnclickListener.onSendChat(entity.chatText);
                            }
                        }
                    }));
                } else {
                    bubbleHolder.bubbleText.setText(sb);
                }
            }
        }
    }

    /**
     * Scans the message and bubble rows once. Each flagged row is cleared, and the last one found
     * is remembered. The new entity is flagged if any row has the same non-null chatText and a
     * date less than 600000 ms before now. Finally, the remembered row gets its flag back only if
     * the new entity was not flagged. For example, if row A is flagged and the new message B
     * repeats one sent 2 minutes ago, B is flagged and A is cleared. If B is not a repeat, A stays
     * flagged. No notify is sent.
     */
    public void repetitionChatMsg(BarrageEntity entity) {
        BarrageEntity selectEntity = null;
        final String chatText = entity.chatText;
        for (BarrageEntity v : mDataList) {
            if (v.type == TYPE_MSG || v.type == TYPE_MSG_BUBBLE) {
                if (v.isRepetitionChatMsg) {
                    v.isRepetitionChatMsg = false;
                    selectEntity = v;
                }
                if (chatText != null) {
                    if (TextUtils.equals(chatText, v.chatText)) {
                        long timeMs = System.currentTimeMillis() - v.date;
                        // 10 * 60 * 1000 = 600000 ms, with date treated as epoch milliseconds like
                        // currentTimeMillis.
                        if (timeMs < 10 * 60 * 1000) { //10分钟内相同的消息
                            entity.isRepetitionChatMsg = true;
                        }
                    }
                }
            }
        }
        // Hands the flag back to the earlier row when the new entity is not a repeat.
        if (selectEntity != null)
            selectEntity.isRepetitionChatMsg = !entity.isRepetitionChatMsg;
    }


    public void setBarrageOnclickListener(BarrageOnclickListener barrageOnclickListener) {
        this.mBarrageOnclickListener = barrageOnclickListener;
    }

    static class BubbleTextViewHolder extends RecyclerView.ViewHolder {

        private final TextView textInfo;
        private final AppCompatTextView bubbleText;

        public BubbleTextViewHolder(View inflate) {
            super(inflate);
            textInfo = inflate.findViewById(R.id.tv_user_name_text);
            // LinkMovementMethod is what delivers taps to ClickableSpans in these TextViews.
            textInfo.setMovementMethod(LinkMovementMethod.getInstance());
            bubbleText = inflate.findViewById(R.id.tv_user_babble_text);
            bubbleText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textInfo;

        public TextViewHolder(View inflate) {
            super(inflate);
            textInfo = inflate.findViewById(R.id.info_tv);
            textInfo.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        private final TextView userNameText;
        private final ImageView emojiImage;

        private View itemView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            userNameText = itemView.findViewById(R.id.tv_user_name_text);
            userNameText.setMovementMethod(LinkMovementMethod.getInstance());
            emojiImage = itemView.findViewById(R.id.iv_emoji_image);
            this.itemView = itemView;
        }

        public void bind(BarrageEntity item) {
            userNameText.setText(item.text);
            // One FitCenter instance scales both static images and animated WebP frames.
            // optionalTransform skips resource types it cannot handle instead of failing. The
            // placeholder shows while loading, and the error drawable shows when the load fails.
            FitCenter fitCenter = new FitCenter();
            Glide.with(itemView.getContext()).load(item.url)
                    //设置占位图
                    .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                    //设置错误图片
                    .error(R.drawable.gss_resicon_gift_lift_item_error)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(emojiImage);
        }
    }

    /**
     * onSubscribe receives the tapped row's streamerId. onSendChat receives the chatText of the
     * repeated message whose label was tapped.
     */
    public interface BarrageOnclickListener {
        void onSubscribe(String streamerId);

        void onSendChat(String chatText);
    }
}
