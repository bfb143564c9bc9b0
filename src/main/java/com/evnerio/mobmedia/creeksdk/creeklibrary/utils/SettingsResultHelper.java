/*
 * Stores danmu display settings, namely speed, location, alpha and text size, as ints through
 * BaseConfigSharedPrefs, behind a lazily created singleton. Getters supply defaults, and the alpha
 * and speed getters replace out-of-range stored values.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

/**
 * 设置参数存储.
 */
public class SettingsResultHelper extends BaseConfigSharedPrefs {

    // 弹幕显示速度
    public static final int DANMU_SPEED_1 = 0;
    // 弹幕显示区域，正上局部1，下方局部2，全屏3
    public static final int DANMU_LOCATION_TOP = 1;
    public static final int DANMU_LOCATION_BOTTOM = 2;
    public static final int DANMU_LOCATION_WHOLE = 3;
    // 弹幕字体默认值
    public static final int DEFAULT_DANMU_TEXT_SIZE = 16;

    private static volatile SettingsResultHelper sInstance;
    // 弹幕速度配置
    private static final String TAG_DANMU_SPEED = "gss_danmu_speed";
    // 弹幕展示位置配置, 默认是1
    private static final String TAG_DANMU_LOCATION = "gss_danmu_location";
    // 弹幕透明度配置, 0-100, 默认80
    private static final String TAG_DANMU_ALPHA = "gss_danmu_alpha";
    // 弹幕大小设置，默认16, 整数存储
    private static final String TAG_DANMU_TEXT_SIZE = "gss_danmu_text_size";

    /**
     * Double-checked locking on the volatile sInstance creates one instance; only the first
     * caller's context reaches the constructor, and later contexts are ignored.
     */
    public static SettingsResultHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingsResultHelper.class) {
                if (sInstance == null) {
                    sInstance = new SettingsResultHelper(context);
                }
            }
        }
        return sInstance;
    }

    private SettingsResultHelper(Context context) {
        super(context);
    }

    public int getDanmuAlpha() {
        int alpha = getInt(TAG_DANMU_ALPHA, 80);
        // A missing value reads as 80, but a stored value outside 0 to 100 reads as 0, not 80.
        if (alpha < 0 || alpha > 100) {
            // 数据异常修正
            return 0;
        } else {
            return alpha;
        }
    }

    public int getDanmuTextSpeed() {
        int speed = getInt(TAG_DANMU_SPEED, DANMU_SPEED_1);
        // Accepted speeds are 0 to 2, the upper bound being DANMU_LOCATION_BOTTOM's value;
        // anything else, such as 5 or -1, reads as DANMU_SPEED_1.
        if (speed < DANMU_SPEED_1 || speed > DANMU_LOCATION_BOTTOM) {
            // 数据异常修正
            return DANMU_SPEED_1;
        } else {
            return speed;
        }
    }

    public int getDanmuTextSize() {
        // Text size and location are returned as stored, with no range check.
        return getInt(TAG_DANMU_TEXT_SIZE, DEFAULT_DANMU_TEXT_SIZE);
    }

    public int getDanmuLocation() {
        return getInt(TAG_DANMU_LOCATION, DANMU_LOCATION_TOP);
    }

    public void setDanmuAlpha(int alpha) {
        // Setters store values unchecked; correction happens only in the alpha and speed getters.
        putInt(TAG_DANMU_ALPHA, alpha);
    }

    public void setDanmuSpeed(int speed) {
        putInt(TAG_DANMU_SPEED, speed);
    }

    public void setDanmuTextSize(int textSize) {
        putInt(TAG_DANMU_TEXT_SIZE, textSize);
    }

    public void setDanmuLocation(int location) {
        putInt(TAG_DANMU_LOCATION, location);
    }

}
