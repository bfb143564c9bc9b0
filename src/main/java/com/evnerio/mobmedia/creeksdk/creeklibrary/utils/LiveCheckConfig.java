/*
 * Holds live-room barrage settings and feature switches in one process-wide instance.
 * updateBarrageConfigInfo parses the server catalog of colors, positions and bubbles and records
 * the current color and bubble versions. The getter methods read the logged-in user's stored
 * selection and, when it is missing, above the user's VIP level, or stamped with another version,
 * fall back to a tag JSON from AuthCheckConfig and then to a default, which is saved. The per-user
 * config is cached by suid, reloaded when the user changes, and persisted through AuthCheckConfig.
 * Feature flags are read from the AuthCheckBean supplied by updateCheckDataInfo.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageConfigInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarragePositionInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageSettingBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageUserConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCheckConfig {

    /**
     * In-memory copy of the stored config for the user whose suid equals its uid; replaced when
     * another user logs in.
     */
    private BarrageUserConfig barrageUserConfig;
    /**
     * Both versions stay null until the first successful catalog parse, so until then only
     * selections whose version is also null pass the version check.
     */
    private String bubbleVersion;
    private String colorVersion;
    private BarrageConfigInfo barrageConfigInfo;
    /**
     * Null until updateCheckDataInfo is called; each flag getter below picks its own value for
     * that case.
     */
    private AuthCheckBean authCheckBean;

    private static volatile LiveCheckConfig sInstance;

    private LiveCheckConfig() {
    }

    /**
     * The volatile field and the second null check inside the lock make sure only one instance is
     * created and seen fully built by other threads.
     */
    public static LiveCheckConfig getInstance() {
        if (sInstance == null) {
            synchronized (LivePlayConfig.class) {
                if (sInstance == null) {
                    sInstance = new LiveCheckConfig();
                }
            }
        }

        return sInstance;
    }

    private boolean isPermission(int iGsVipMinLevel) {
        UserInfoBean gssUser = GSSLib.getUserInfo();
        // With no user the level counts as 0, so only items with minLevel 0 or less pass; for
        // example minLevel 3 against VIP level 2 fails.
        return (gssUser != null ? gssUser.getIgsVipLevel() : 0) >= iGsVipMinLevel;
    }

    /**
     * Builds the style sent with a danmu from the current position, color and bubble selections; a
     * forbidden bubble selection sends no bubble, and the bubble color comes from the setting's
     * value field.
     */
    public RTMChatAttrBean.StyleBean geSelectDanmuStyle(Context context) {

        RTMChatAttrBean.StyleBean style = new RTMChatAttrBean.StyleBean();
        style.setBarragePosition(getBarragePositionSelect(context).getPosition());
        style.setColor(getBarrageColorSelect(context).getValue());

        RTMChatAttrBean.BubbleStyleBean bubbleStyle = new RTMChatAttrBean.BubbleStyleBean();
        BarrageSettingBean select = getBarrageBubbleSelect(context);
        if (select.isForbid()) {
            style.setBubble(null);
        } else {
            String type = select.getType();
            String textColor = select.getTextColor();
            String value = select.getValue();

            bubbleStyle.setType(type);
            bubbleStyle.setColor(value);
            bubbleStyle.setTextColor(textColor);

            style.setBubble(bubbleStyle);
        }
        return style;
    }

    public BarrageConfigInfo getBarrageConfigInfo() {
        return barrageConfigInfo;
    }

    /**
     * 获取选择的弹幕气泡配置
     */
    public BarrageSettingBean getBarrageBubbleSelect(Context context) {
        BarrageUserConfig currentUserBarrageConfig = getCurrentUserBarrageConfig(context);
        BarrageSettingBean barrageBubbleSelect = currentUserBarrageConfig.getBarrageBubbleSelect();
        // A stored selection is rejected for any of three reasons: absent, above the user's level,
        // or from another catalog version, such as stored version 2 while the catalog is at 3.
        if (barrageBubbleSelect == null || !isPermission(barrageBubbleSelect.getMinLevel()) || !TextUtils.equals(bubbleVersion, barrageBubbleSelect.getVersion())) {
            String tagGssBarrageBubbleConfigJson = AuthCheckConfig.getInstance(context).getTagGssBarrageBubbleConfigJson();
            if (!TextUtils.isEmpty(tagGssBarrageBubbleConfigJson)) {
                // The tag JSON is a second source and passes the same three checks; when it passes
                // it is returned without being written to the user config.
                barrageBubbleSelect = GsonUtils.json2Bean(tagGssBarrageBubbleConfigJson, BarrageSettingBean.class);
                if (barrageBubbleSelect == null || !isPermission(barrageBubbleSelect.getMinLevel()) || !TextUtils.equals(bubbleVersion, barrageBubbleSelect.getVersion())) {
                    barrageBubbleSelect = BarrageSettingBean.getDefaultBubbleBean();
                    this.saveBarrageBubbleSelect(context, barrageBubbleSelect);
                }
            } else {
                barrageBubbleSelect = BarrageSettingBean.getDefaultBubbleBean();
                this.saveBarrageBubbleSelect(context, barrageBubbleSelect);
            }
        }
        return barrageBubbleSelect;
    }

    /**
     * 获取选择的弹幕颜色配置
     */
    public BarrageSettingBean getBarrageColorSelect(Context context) {
        BarrageUserConfig currentUserBarrageConfig = getCurrentUserBarrageConfig(context);
        BarrageSettingBean barrageColorSelect = currentUserBarrageConfig.getBarrageColorSelect();
        // Same fallback chain as the bubble selection, checked against the color catalog version.
        if (barrageColorSelect == null || !isPermission(barrageColorSelect.getMinLevel()) || !TextUtils.equals(colorVersion, barrageColorSelect.getVersion())) {
            String tagGssBarrageColorConfigJson = AuthCheckConfig.getInstance(context).getTagGssBarrageColorConfigJson();
            if (!TextUtils.isEmpty(tagGssBarrageColorConfigJson)) {
                barrageColorSelect = GsonUtils.json2Bean(tagGssBarrageColorConfigJson, BarrageSettingBean.class);
                if (barrageColorSelect == null || !isPermission(barrageColorSelect.getMinLevel()) || !TextUtils.equals(colorVersion, barrageColorSelect.getVersion())) {
                    barrageColorSelect = BarrageSettingBean.getDefaultColorBean();
                    this.saveBarrageColorSelect(context, barrageColorSelect);
                }
            } else {
                barrageColorSelect = BarrageSettingBean.getDefaultColorBean();
                this.saveBarrageColorSelect(context, barrageColorSelect);
            }
        }
        return barrageColorSelect;
    }

    /**
     * 获取选择的弹幕位置
     */
    public BarragePositionInfo getBarragePositionSelect(Context context) {
        BarrageUserConfig currentUserBarrageConfig = getCurrentUserBarrageConfig(context);
        BarragePositionInfo barragePositionInfo = currentUserBarrageConfig.getBarragePositionInfo();
        // Positions carry no version, so only presence and VIP level are checked.
        if (barragePositionInfo == null || !isPermission(barragePositionInfo.getMinLevel())) {
            barragePositionInfo = BarragePositionInfo.getDefault();
            saveCurrentUserBarrageConfig(context);
        }
        return barragePositionInfo;
    }

    /**
     * 获取当前用户的配置信息
     */
    private BarrageUserConfig getCurrentUserBarrageConfig(Context context) {
        UserInfoBean userInfo = GSSLib.getUserInfo();
        // Reloads when nothing is cached or a logged-in user's suid differs from the cached uid;
        // with no user the existing cache is kept.
        if (barrageUserConfig == null || (userInfo != null && userInfo.getSuid() != barrageUserConfig.getUid())) {
            barrageUserConfig = null;
            // A suid of 0 is treated as no account, so no stored config is looked up.
            if (userInfo != null && userInfo.getSuid() != 0) {
                String gssBarrageConfigJson = AuthCheckConfig.getInstance(context).getGssBarrageConfigJson(String.valueOf(userInfo.getSuid()));
                if (!TextUtils.isEmpty(gssBarrageConfigJson)) {
                    barrageUserConfig = GsonUtils.json2Bean(gssBarrageConfigJson, BarrageUserConfig.class);
                }
            }
        }
        // Never returns null, so callers can use the result directly.
        if (barrageUserConfig == null) {
            barrageUserConfig = new BarrageUserConfig();
        }
        return barrageUserConfig;
    }

    /**
     * 保存选择的弹幕气泡配置
     */
    public void saveBarrageBubbleSelect(Context context, BarrageSettingBean barrageSettingBean) {
        // Each save edits the cached object first and then persists the whole config, so the
        // in-memory value changes even when persisting is skipped.
        BarrageUserConfig currentUserBarrageConfig = getCurrentUserBarrageConfig(context);
        currentUserBarrageConfig.setBarrageBubbleSelect(barrageSettingBean);
        saveCurrentUserBarrageConfig(context);
    }

    /**
     * 保存选择的弹幕颜色配置
     */
    public void saveBarrageColorSelect(Context context, BarrageSettingBean barrageSettingBean) {
        BarrageUserConfig currentUserBarrageConfig = getCurrentUserBarrageConfig(context);
        currentUserBarrageConfig.setBarrageColorSelect(barrageSettingBean);
        saveCurrentUserBarrageConfig(context);
    }

    /**
     * 保存选择的弹幕位置
     */
    public void saveBarragePositionSelect(Context context, BarragePositionInfo barragePositionInfo) {
        BarrageUserConfig currentUserBarrageConfig = getCurrentUserBarrageConfig(context);
        currentUserBarrageConfig.setBarragePositionInfo(barragePositionInfo);
        saveCurrentUserBarrageConfig(context);
    }

    /**
     * 保存当前用户的配置
     */
    private void saveCurrentUserBarrageConfig(Context context) {
        UserInfoBean userInfo = GSSLib.getUserInfo();
        // Persisting needs a logged-in user with a nonzero suid; otherwise changes live only in
        // memory.
        if (userInfo == null || userInfo.getSuid() == 0 || barrageUserConfig == null) {
            return;
        }
        // Stamping the uid lets the suid comparison in getCurrentUserBarrageConfig recognise this
        // config on later calls.
        barrageUserConfig.setUid(userInfo.getSuid());
        AuthCheckConfig.getInstance(context).saveGssBarrageConfig(String.valueOf(userInfo.getSuid()), GsonUtils.bean2Json(barrageUserConfig));
    }

    /**
     * 更新弹幕配置
     */
    public void updateBarrageConfigInfo(JsonElement data) {
        // A null payload leaves the previous catalog and versions untouched.
        if (data == null) {
            return;
        }
        // Each list starts with the default entry, so server entries begin at index 1.
        ArrayList<BarrageSettingBean> colorsList = new ArrayList<>();
        colorsList.add(BarrageSettingBean.getDefaultColorBean());
        ArrayList<BarrageSettingBean> bubbleList = new ArrayList<>();
        bubbleList.add(BarrageSettingBean.getDefaultBubbleBean());
        HashMap<String, Integer> positionMap = new HashMap<>();
        // Any missing key throws JSONException and ends the parse; barrageConfigInfo then keeps
        // its old value even though colorVersion or bubbleVersion may already hold the new ones.
        try {
            JSONObject json = new JSONObject(data.toString());

            JSONObject colorsObj = json.getJSONObject("color");
            colorVersion = colorsObj.getString("v");
            JSONArray colors = colorsObj.getJSONArray("colors");
            for (int i = 0; i < colors.length(); i++) {
                JSONObject obj = colors.getJSONObject(i);
                String value = obj.getString("value");
                int mgvl = obj.getInt("minLevel");

                BarrageSettingBean bean = new BarrageSettingBean(colorVersion, value, mgvl);
                colorsList.add(bean);
            }

            // Only TOP, BOTTOM and FULL are kept; a repeated value overwrites the earlier
            // minLevel, so the last one wins.
            JSONArray positions = json.getJSONArray("position");
            for (int j = 0; j < positions.length(); j++) {
                JSONObject obj = positions.getJSONObject(j);
                String position = obj.getString("value");
                int mgvl = obj.getInt("minLevel");

                if (TextUtils.equals("TOP", position)) {
                    positionMap.put("TOP", mgvl);
                } else if (TextUtils.equals("BOTTOM", position)) {
                    positionMap.put("BOTTOM", mgvl);
                } else if (TextUtils.equals("FULL", position)) {
                    positionMap.put("FULL", mgvl);
                }
            }

            JSONObject bubbleObj = json.getJSONObject("bubble");
            bubbleVersion = bubbleObj.getString("v");
            JSONArray bubbles = bubbleObj.getJSONArray("bubbles");
            for (int k = 0; k < bubbles.length(); k++) {
                JSONObject obj = bubbles.getJSONObject(k);
                String type = obj.getString("type");
                // Bubbles of any type other than COLOR are skipped.
                if (TextUtils.equals(type, "COLOR")) {
                    String color = obj.getString("value");
                    String textColor = obj.getString("textColor");
                    int mgvl = obj.getInt("minLevel");

                    BarrageSettingBean bean = new BarrageSettingBean(bubbleVersion, type, color, textColor, mgvl);
                    bubbleList.add(bean);
                }
            }

            barrageConfigInfo = new BarrageConfigInfo(colorsList, colorVersion, bubbleList, bubbleVersion, positionMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新权限数据
     */
    public void updateCheckDataInfo(AuthCheckBean authCheckBean) {
        this.authCheckBean = authCheckBean;
    }

    /**
     * 小窗口播放
     */
    public boolean isPipLiveFunctionOnoff() {
        // With no AuthCheckBean the pip and hawkeye flags read false and the duration and game id
        // read 0.
        return authCheckBean != null && authCheckBean.isPipLiveFunctionOnoff();
    }

    /**
     * 游戏警告最大时长
     */
    public int getGameWarningMaxDuration() {
        return authCheckBean != null ? authCheckBean.getGameWarningMaxDuration() : 0;
    }

    /**
     * 游戏id
     */
    public long getGameId() {
        return authCheckBean != null ? authCheckBean.getGameID() : 0;
    }

    /**
     * 猎鹰权限
     */
    public boolean isHawkeyeStatus() {
        return authCheckBean != null && authCheckBean.isHawkeyeStatus();
    }

    /**
     * 特权解锁提示
     */
    public boolean isPrivilegeUnlockTipsFunctionOnoff() {
        // This and the three flags below read true when no AuthCheckBean has arrived, the opposite
        // of the flags above.
        return authCheckBean == null || authCheckBean.isPrivilegeUnlockTipsFunctionOnoff();
    }

    /**
     * 关注提示
     */
    public boolean isFollowTipsFunction() {
        return authCheckBean == null || authCheckBean.isFollowTipsFunctionOnoff();
    }

    /**
     * 迷你播放
     */
    public boolean isMiniStreamerFunctionOnoff() {
        return authCheckBean == null || authCheckBean.isMiniStreamerFunctionOnoff();
    }

    public boolean isPrivilegeSettingsFunctionOnoff() {
        return authCheckBean == null || authCheckBean.isPrivilegeSettingsFunctionOnoff();
    }
}
