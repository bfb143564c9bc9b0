/*
 * Records one user's barrage choices, keyed by a numeric uid: a display position plus the selected
 * bubble and color options. No constructor is declared, so a new instance starts with uid 0 and
 * all three choices null until the setters fill them.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

public class BarrageUserConfig {

  private long uid;
  private BarragePositionInfo barragePositionInfo;//弹幕展示的位置
  private BarrageSettingBean barrageBubbleSelect;
  private BarrageSettingBean barrageColorSelect;

  public BarrageSettingBean getBarrageBubbleSelect() {
    return barrageBubbleSelect;
  }

  public BarrageSettingBean getBarrageColorSelect() {
    return barrageColorSelect;
  }

  public BarragePositionInfo getBarragePositionInfo() {
    return barragePositionInfo;
  }

  public long getUid() {
    return uid;
  }

  public void setBarrageBubbleSelect(BarrageSettingBean barrageBubbleSelect) {
    this.barrageBubbleSelect = barrageBubbleSelect;
  }

  public void setBarrageColorSelect(BarrageSettingBean barrageColorSelect) {
    this.barrageColorSelect = barrageColorSelect;
  }

  public void setBarragePositionInfo(BarragePositionInfo barragePositionInfo) {
    this.barragePositionInfo = barragePositionInfo;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }
}
