/*
 * Pairs a SendBeanBody with one item, which is either a GiftBean or a PropertyEntity depending on
 * the constructor used.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

public class GiftDataBean {
    private GiftBean giftBean;
    private SendBeanBody sendBeanBody;
    private PropertyEntity propertyBean;
    /**
     * Leaves propertyBean null, so getPropertyBean returns null until setPropertyBean is called.
     */
    public GiftDataBean(GiftBean giftBean, SendBeanBody sendBeanBody) {
        this.giftBean = giftBean;
        this.sendBeanBody = sendBeanBody;
    }
    /**
     * Leaves giftBean null. Unless null was passed in, the non-null getter tells a caller which of
     * the two kinds this holds.
     */
    public GiftDataBean(PropertyEntity propertyBean, SendBeanBody sendBeanBody) {
        this.propertyBean = propertyBean;
        this.sendBeanBody = sendBeanBody;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public PropertyEntity getPropertyBean() {
        return propertyBean;
    }

    public SendBeanBody getSendBeanBody() {
        return sendBeanBody;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public void setPropertyBean(PropertyEntity propertyBean) {
        this.propertyBean = propertyBean;
    }

    public void setSendBeanBody(SendBeanBody sendBeanBody) {
        this.sendBeanBody = sendBeanBody;
    }
}
