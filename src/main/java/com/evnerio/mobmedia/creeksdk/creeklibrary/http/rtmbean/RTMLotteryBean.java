/*
 * Holds a lottery message parsed by Gson: its id, type, delay, a URL for fetching results, an
 * icon, event and flow ids, a joined flag and an over value. The numeric fields are boxed and read
 * as null when absent, while joined is primitive and reads as false.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMLotteryBean {

    /**
     * A boxed Integer, so a missing type is null and is not confused with type 0.
     */
    @SerializedName("type")
    private Integer type;
//    延迟时间
    @SerializedName("delay")
    private Long delay;
//    获取抽奖结果的接口
    @SerializedName("resultUrl")
    private String resultUrl;
//    抽奖id
    @SerializedName("id")
    private String id;
    /**
     * Not annotated and primitive: it is filled from the key "joined" when present and is
     * otherwise false. setJoined can also change it locally.
     */
    private boolean joined;
    @SerializedName("icon")
    private String icon;
    @SerializedName("eventID")
    private String eventID;
    @SerializedName("flowID")
    private String flowID;
    /**
     * A boxed Long read from the key "over" by field name. It is null when missing.
     */
    private Long over;
    public Long getDelay() {
        return delay;
    }

    public String getEventID() {
        return eventID;
    }

    public String getFlowID() {
        return flowID;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public Long getOver() {
        return over;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public Integer getType() {
        return type;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setDelay(Long delay) {
        this.delay = delay;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public void setFlowID(String flowID) {
        this.flowID = flowID;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public void setOver(Long over) {
        this.over = over;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
