/*
 * Holds four values that the constructor sets together: event, flow and custom ID strings and a
 * channel ID Long. Each setter can replace one of them later.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

public class JoinLotteryBody {

    private String eventId;
    private String flowId;
    private String customId;
    private Long channelId;

    public JoinLotteryBody(String eventId, String flowId, String customId, Long channelId) {
        this.eventId = eventId;
        this.flowId = flowId;
        this.customId = customId;
        this.channelId = channelId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public String getCustomId() {
        return customId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }
}
