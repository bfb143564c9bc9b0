/*
 * Describes one barrage color or bubble option: a value, an optional type and text color, a
 * minimum level, a version and a forbid flag. Static factories supply fallback options, and
 * equalsBean compares two options.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import android.text.TextUtils;

public class BarrageSettingBean {

  private String version;
  private String type;
  private String value;
  private String textColor;
  private boolean isForbid;
  private int minLevel;
  public static final String BUBBLE_COLOR_TYPE = "COLOR";

  /**
   * Leaves type and textColor null and isForbid false. getDefaultColorBean uses this form.
   */
  public BarrageSettingBean(String version, String value, int minLevel) {
    this.version = version;
    this.value = value;
    this.minLevel = minLevel;
  }

  public BarrageSettingBean(String version, String type, String value, String textColor, int minLevel) {
    this.version = version;
    this.type = type;
    this.value = value;
    this.textColor = textColor;
    this.minLevel = minLevel;
  }

  /**
   * Builds a new object on each call, so changing one result never affects later calls. It has a
   * null version, type COLOR, value "#3F3F3F", text color "#FFFFFF", level 0 and isForbid set to
   * true.
   */
  public static BarrageSettingBean getDefaultBubbleBean() {
    BarrageSettingBean barrageSettingBean = new BarrageSettingBean(null, BUBBLE_COLOR_TYPE,
        "#3F3F3F", "#FFFFFF", 0);
    barrageSettingBean.setForbid(true);
    return barrageSettingBean;
  }

  public static BarrageSettingBean getDefaultColorBean() {
    return new BarrageSettingBean(null, "#FFFFFF", 0);
  }


  /**
   * Compares only value and minLevel, ignoring version, type, textColor and isForbid.
   * TextUtils.equals treats two null values as equal, but bean itself must be non-null. For
   * example, the default color bean equals a bean with version "2", value "#FFFFFF" and level 0.
   */
  public boolean equalsBean(BarrageSettingBean bean) {
    return TextUtils.equals(this.value, bean.value) && minLevel == bean.minLevel;
  }

  public int getMinLevel() {
    return minLevel;
  }

  public String getTextColor() {
    return textColor;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  public String getVersion() {
    return version;
  }

  public boolean isForbid() {
    return isForbid;
  }

  public void setForbid(boolean forbid) {
    isForbid = forbid;
  }

  public void setMinLevel(int minLevel) {
    this.minLevel = minLevel;
  }

  public void setTextColor(String textColor) {
    this.textColor = textColor;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
