/*
 * Describes where barrage is shown, as one of three position strings, with a minimum level
 * attached. getDefault supplies the full-screen choice with level 0.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

public class BarragePositionInfo {
  public static final String POSITION_TOP_TYPE = "TOP";
  public static final String POSITION_BOTTOM_TYPE = "BOTTOM";
  public static final String POSITION_FULL_TYPE = "FULL";

  /**
   * position is not checked against the three constants, so any string can be stored through the
   * constructor or setter.
   */
  private String position;
  private int minLevel;

  public BarragePositionInfo(String position, int minLevel) {
    this.position = position;
    this.minLevel = minLevel;
  }

  public static BarragePositionInfo getDefault(){
    return new BarragePositionInfo(POSITION_FULL_TYPE,0);
  }

  public int getMinLevel() {
    return minLevel;
  }

  public String getPosition() {
    return position;
  }

  public void setMinLevel(int minLevel) {
    this.minLevel = minLevel;
  }

  public void setPosition(String position) {
    this.position = position;
  }
}
