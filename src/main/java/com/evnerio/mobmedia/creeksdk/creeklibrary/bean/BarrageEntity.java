package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import android.text.SpannableStringBuilder;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;

/**
 * One entry of the live chat list. type is the BarrageAdapter view type (TYPE_INFOR ... TYPE_GAME);
 * text is what the list shows; chatText is the plain message, which "me too" sends again.
 */
public class BarrageEntity {

    public int type;

    public SpannableStringBuilder text;

    public String chatText;

    public RTMChatAttrBean.StyleBean style;

    /**
     * Sticker or gift image shown after the text.
     */
    public String url;

    /**
     * Set on subscribe notices whose streamer the user does not follow yet.
     */
    public String streamerId;

    public int giftStage;

    /**
     * Marks the newest of repeated chat messages, which gets the "me too" link.
     */
    public boolean isRepetitionChatMsg;

    /**
     * When the entry was made (ms); repeats are counted within 10 minutes of it.
     */
    public long date = System.currentTimeMillis();

    public BarrageEntity(int type) {
        this.type = type;
    }

    public BarrageEntity(SpannableStringBuilder text, int type) {
        this.text = text;
        this.type = type;
    }

}
