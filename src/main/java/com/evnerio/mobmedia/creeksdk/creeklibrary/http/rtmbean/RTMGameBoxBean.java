/*
 * Describes a game box: the channel and URL it opens, per-platform version bounds, loading and
 * caching flags, free-form params, and a list of Button definitions whose sub-buttons can nest to
 * any depth. Each Button carries its screen position, size, animation values, two countdown/delay
 * pairs, titles per locale and its own params. The nested types are non-static inner classes, so
 * each instance holds a reference to its enclosing object, and every one of them implements
 * Serializable. Most fields have no @SerializedName, so their JSON keys must match the Java field
 * names, underscored ones included.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RTMGameBoxBean implements Serializable {

    /**
     * A primitive long, so an absent key reads as 0.
     */
    private long channelId;
    /**
     * The field name itself is the JSON key "isRTM", while the accessors are isRTM() and setRTM.
     * Renaming the field, not the accessors, is what changes the key read.
     */
    private boolean isRTM;
    /**
     * A box-level flag, separate from the needH5Cache on each Button. Both default to false when
     * absent.
     */
    private boolean needH5Cache;
    /**
     * The JSON key is "isLoadBackground", taken from the field name, even though the setter is
     * named setLoadBackground.
     */
    private boolean isLoadBackground;
    /*
     *直播状态
     */
    private String liveStatus;
    /*
     * 最低支持版本
     */
    private Version minVersion;
    /*
     * 最高支持版本
     */
    private Version maxVersion;
    /**
     * Read by the field name "openUrl", the same key RTMGame55Bean and RTMChatAttrBean use.
     */
    private String openUrl;
    /**
     * A single string, apart from the per-platform minVersion and maxVersion objects. It is not
     * checked against them here.
     */
    private String androidGameVersion;
    /**
     * A primitive int, so a missing key reads as 0.
     */
    private int groupActionType;
    /**
     * Kept as a raw Gson JsonObject, so its contents are bound to no type here. It is null when
     * the key is absent.
     */
    private JsonObject params;
    /*
     *创建时间
     */
    private long createTime;
    /*
     *按钮列表
     */
    private List<Button> buttons;
    /*
     *是否是倒计时组合
     */
    private boolean countDownGroup;
    /*
     *添加随机延迟
     */
    private boolean randDelay;

    public String getAndroidGameVersion() {
        return androidGameVersion;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getGroupActionType() {
        return groupActionType;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public Version getMaxVersion() {
        return maxVersion;
    }

    public Version getMinVersion() {
        return minVersion;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public JsonObject getParams() {
        return params;
    }

    public boolean isCountDownGroup() {
        return countDownGroup;
    }

    public boolean isLoadBackground() {
        return isLoadBackground;
    }

    public boolean isNeedH5Cache() {
        return needH5Cache;
    }

    public boolean isRTM() {
        return isRTM;
    }

    public boolean isRandDelay() {
        return randDelay;
    }

    public void setAndroidGameVersion(String androidGameVersion) {
        this.androidGameVersion = androidGameVersion;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setCountDownGroup(boolean countDownGroup) {
        this.countDownGroup = countDownGroup;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroupActionType(int groupActionType) {
        this.groupActionType = groupActionType;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLoadBackground(boolean loadBackground) {
        isLoadBackground = loadBackground;
    }

    public void setMaxVersion(Version maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(Version minVersion) {
        this.minVersion = minVersion;
    }

    public void setNeedH5Cache(boolean needH5Cache) {
        this.needH5Cache = needH5Cache;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public void setRTM(boolean RTM) {
        isRTM = RTM;
    }

    public void setRandDelay(boolean randDelay) {
        this.randDelay = randDelay;
    }

    /**
     * Holds one version string per platform, read from the keys "android" and "ios". Both
     * minVersion and maxVersion use this type, and no comparison between them is made here.
     */
    public class Version implements Serializable {
        private String android;

        public String getAndroid() {
            return android;
        }

        public String getIos() {
            return ios;
        }

        private String ios;

        public void setAndroid(String android) {
            this.android = android;
        }

        public void setIos(String ios) {
            this.ios = ios;
        }
    }

    /**
     * One button definition. The subButtons list holds further Buttons of the same type, so a
     * button tree can nest to any depth, and each level has its own params, position and size.
     */
    public class Button implements Serializable {
        //    按钮标题
        private String title;
        /*
         *显示位置
         */
        private GameBtPosition position;
        /**
         * Both animation values are plain ints and default to 0 when their keys are missing.
         */
        private int appearAnimation;
        private int appearedAnimation;
        /*
         *倒计时时间
         */
        private int countDown;
        /**
         * countDown2 and delay2 form a second countdown/delay pair beside countDown and delay. All
         * four are ints that read as 0 when missing, so a missing value looks the same as an
         * explicit zero.
         */
        private int countDown2;
        /*
         *倒计时延迟时间
         */
        private int delay;
        private int delay2;
        /**
         * An int rather than a boolean, so a JSON number maps straight in, while a JSON true or
         * false under this key would fail to parse.
         */
        private int close;
        /**
         * The onclick string is stored as received, with no parsing here.
         */
        private String onclick;
        /**
         * Read from the JSON key "switch_local_title". Its SwitchParams holds the same en, zh-CN
         * and zh-TW strings that LocalParams holds for local_title.
         */
        private SwitchParams switch_local_title;
        /**
         * A self-referencing list: each entry is another Button, which can hold subButtons of its
         * own.
         */
        private List<Button> subButtons;
        /**
         * Per-button params kept as a raw JsonObject, separate from the box-level params field.
         */
        private JsonObject params;
        /**
         * Read from the key "flow_switch_icon". It is a separate value from switchIconUrl; neither
         * is derived from the other.
         */
        private String flow_switch_icon;
        /**
         * Absent when the key is missing, so getSize() can return null.
         */
        private GameBtnSize size;
        private String action;
        private String icon;
        private String id;
        private String htmlUrl;
        /**
         * A per-button flag with the same name as the box-level needH5Cache but read separately.
         * Each defaults to false.
         */
        private boolean needH5Cache;
        /**
         * The field is spelled descprition, so the JSON key must use that exact spelling for Gson
         * to fill it.
         */
        private String descprition;
        private String switchIconUrl;

        /**
         * Read from the JSON key "local_title", with one title string per locale.
         */
        private LocalParams local_title;

        public String getAction() {
            return action;
        }

        public int getAppearAnimation() {
            return appearAnimation;
        }

        public int getAppearedAnimation() {
            return appearedAnimation;
        }

        public int getClose() {
            return close;
        }

        public int getCountDown() {
            return countDown;
        }

        public int getCountDown2() {
            return countDown2;
        }

        public int getDelay() {
            return delay;
        }

        public int getDelay2() {
            return delay2;
        }

        public String getDescprition() {
            return descprition;
        }

        public String getFlow_switch_icon() {
            return flow_switch_icon;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public LocalParams getLocal_title() {
            return local_title;
        }

        public boolean isNeedH5Cache() {
            return needH5Cache;
        }

        public String getOnclick() {
            return onclick;
        }

        public JsonObject getParams() {
            return params;
        }

        public GameBtPosition getPosition() {
            return position;
        }

        public GameBtnSize getSize() {
            return size;
        }

        public List<Button> getSubButtons() {
            return subButtons;
        }

        public String getSwitchIconUrl() {
            return switchIconUrl;
        }

        public SwitchParams getSwitch_local_title() {
            return switch_local_title;
        }

        public String getTitle() {
            return title;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setAppearAnimation(int appearAnimation) {
            this.appearAnimation = appearAnimation;
        }

        public void setAppearedAnimation(int appearedAnimation) {
            this.appearedAnimation = appearedAnimation;
        }

        public void setClose(int close) {
            this.close = close;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public void setCountDown2(int countDown2) {
            this.countDown2 = countDown2;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void setDelay2(int delay2) {
            this.delay2 = delay2;
        }

        public void setDescprition(String descprition) {
            this.descprition = descprition;
        }

        public void setFlow_switch_icon(String flow_switch_icon) {
            this.flow_switch_icon = flow_switch_icon;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLocal_title(LocalParams local_title) {
            this.local_title = local_title;
        }

        public void setNeedH5Cache(boolean needH5Cache) {
            this.needH5Cache = needH5Cache;
        }

        public void setOnclick(String onclick) {
            this.onclick = onclick;
        }

        public void setParams(JsonObject params) {
            this.params = params;
        }

        public void setPosition(GameBtPosition position) {
            this.position = position;
        }

        public void setSize(GameBtnSize size) {
            this.size = size;
        }

        public void setSubButtons(List<Button> subButtons) {
            this.subButtons = subButtons;
        }

        public void setSwitchIconUrl(String switchIconUrl) {
            this.switchIconUrl = switchIconUrl;
        }

        public void setSwitch_local_title(SwitchParams switch_local_title) {
            this.switch_local_title = switch_local_title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public class LocalParams implements Serializable {
            private String en;
            @SerializedName("zh-CN")
            private String zh_CN;
            @SerializedName("zh-TW")
            private String zh_TW;

            public String getEn() {
                return en;
            }

            public String getZh_CN() {
                return zh_CN;
            }

            public String getZh_TW() {
                return zh_TW;
            }

            public void setEn(String en) {
                this.en = en;
            }

            public void setZh_CN(String zh_CN) {
                this.zh_CN = zh_CN;
            }

            public void setZh_TW(String zh_TW) {
                this.zh_TW = zh_TW;
            }
        }

        /**
         * Has the same three-locale shape as LocalParams but is a separate class, so the two are
         * not interchangeable in Java even though their JSON looks the same.
         */
        public class SwitchParams implements Serializable {
            private String en;
            @SerializedName("zh-CN")
            private String zh_CN;
            @SerializedName("zh-TW")
            private String zh_TW;

            public String getEn() {
                return en;
            }

            public String getZh_CN() {
                return zh_CN;
            }

            public String getZh_TW() {
                return zh_TW;
            }

            public void setEn(String en) {
                this.en = en;
            }

            public void setZh_CN(String zh_CN) {
                this.zh_CN = zh_CN;
            }

            public void setZh_TW(String zh_TW) {
                this.zh_TW = zh_TW;
            }
        }

        /**
         * x and y are floats that default to 0.0 when their keys are absent. Nothing here sets
         * their units or reference frame.
         */
        public class GameBtPosition implements Serializable {
            private float x;
            private float y;

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }

            public void setX(float x) {
                this.x = x;
            }

            public void setY(float y) {
                this.y = y;
            }
        }

        /**
         * Width and height are floats, while scale is kept as a string. The field w is declared
         * after the accessors but is still an ordinary field, read from the key "w".
         */
        public class GameBtnSize implements Serializable {
            private float h;
            private String scale;

            public float getH() {
                return h;
            }

            public String getScale() {
                return scale;
            }

            public float getW() {
                return w;
            }

            public void setH(float h) {
                this.h = h;
            }

            public void setScale(String scale) {
                this.scale = scale;
            }

            public void setW(float w) {
                this.w = w;
            }

            private float w;
        }
    }
}
