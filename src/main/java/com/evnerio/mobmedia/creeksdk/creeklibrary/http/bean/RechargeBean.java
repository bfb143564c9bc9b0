/*
 * Maps a response to Java objects through Gson, where each @SerializedName value names the JSON
 * key that a field is read from or written to. The outer bean holds a status code, an error detail
 * and a message beside a data object. The data object holds the rechargeList entries, and each
 * entry may carry its own list of props. Nothing is computed here: every getter returns its field
 * as stored and every setter overwrites it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class RechargeBean {
    /**
     * Boxed Integer, so the code is null when the JSON lacks the key; comparing getCode() with an
     * int unboxes it and throws a NullPointerException on null.
     */
    @SerializedName("code")
    private Integer code;
    /**
     * Null when the data key is absent or null in the JSON, so check getData() before calling
     * getRechargeList() on it.
     */
    @SerializedName("data")
    private DataBean data;
    @SerializedName("errDetail")
    private String errDetail;
    @SerializedName("message")
    private String message;

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getErrDetail() {
        return errDetail;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrDetail(String errDetail) {
        this.errDetail = errDetail;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Wrapper for the data key; its only content is the rechargeList array.
     */
    public static class DataBean {
        @SerializedName("rechargeList")
        private List<RechargeListBean> rechargeList;

        public List<RechargeListBean> getRechargeList() {
            return rechargeList;
        }

        public void setRechargeList(List<RechargeListBean> rechargeList) {
            this.rechargeList = rechargeList;
        }

        /**
         * One rechargeList entry. Amount and price stay the strings the JSON delivers, so any
         * arithmetic needs an explicit parse, which throws NumberFormatException on text that is
         * not a number.
         */
        public static class RechargeListBean {
            @SerializedName("goldAmount")
            private String goldAmount;
            @SerializedName("icon")
            private String icon;
            @SerializedName("name")
            private BaseLanguageBean name;
            @SerializedName("payID")
            private String payID;
            @SerializedName("price")
            private String price;
            @SerializedName("productID")
            private String productID;
            /**
             * Free-form string pairs taken from the productInfo object as they arrive; this class
             * neither requires nor checks any key.
             */
            @SerializedName("productInfo")
            private Map<String,String> productInfo;
            /**
             * Null when the entry has no props key, while an empty JSON array gives an empty list.
             */
            @SerializedName("props")
            private List<PropsBean> props;

            public String getGoldAmount() {
                return goldAmount;
            }

            public String getIcon() {
                return icon;
            }

            public BaseLanguageBean getName() {
                return name;
            }

            public String getPayID() {
                return payID;
            }

            public String getPrice() {
                return price;
            }

            public String getProductID() {
                return productID;
            }

            /**
             * Returns the stored map itself, so a caller that changes it changes this entry's
             * state.
             */
            public Map<String,String> getProductInfo() {
                return productInfo;
            }

            public List<PropsBean> getProps() {
                return props;
            }

            public void setGoldAmount(String goldAmount) {
                this.goldAmount = goldAmount;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setName(BaseLanguageBean name) {
                this.name = name;
            }

            public void setPayID(String payID) {
                this.payID = payID;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setProductID(String productID) {
                this.productID = productID;
            }

            public void setProductInfo(Map<String,String> productInfo) {
                this.productInfo = productInfo;
            }

            public void setProps(List<PropsBean> props) {
                this.props = props;
            }

            /**
             * One prop attached to an entry; count and rarity are strings, so they need parsing
             * just like the price above.
             */
            public static class PropsBean {
                @SerializedName("count")
                private String count;
                @SerializedName("icon")
                private String icon;
                @SerializedName("name")
                private BaseLanguageBean name;
                @SerializedName("rarity")
                private String rarity;

                public String getCount() {
                    return count;
                }

                public String getIcon() {
                    return icon;
                }

                public BaseLanguageBean getName() {
                    return name;
                }

                public String getRarity() {
                    return rarity;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setName(BaseLanguageBean name) {
                    this.name = name;
                }

                public void setRarity(String rarity) {
                    this.rarity = rarity;
                }
            }
        }
    }
}
