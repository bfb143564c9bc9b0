/*
 * Groups the barrage color choices and bubble choices, each a list of BarrageSettingBean with its
 * own version string, together with a map from string keys to integer values for positions.
 * Everything arrives through the constructor and is exposed through plain getters and setters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class BarrageConfigInfo {

  private ArrayList<BarrageSettingBean> colorSettingList;
  private String versionColorStr;
  private ArrayList<BarrageSettingBean> bubbleSettingList;
  private String versionBubbleStr;
  /**
   * Looking up a missing key returns null, and unboxing that null into an int throws a
   * NullPointerException.
   */
  private HashMap<String,Integer> positionMap;



  /**
   * The lists and map are stored by reference, not copied. Later changes the caller makes to them
   * show through the getters.
   */
  public BarrageConfigInfo(ArrayList<BarrageSettingBean> colorSettingList, String versionColorStr,
      ArrayList<BarrageSettingBean> bubbleSettingList, String versionBubbleStr,
      HashMap<String, Integer> positionMap) {
    this.colorSettingList = colorSettingList;
    this.versionColorStr = versionColorStr;
    this.bubbleSettingList = bubbleSettingList;
    this.versionBubbleStr = versionBubbleStr;
    this.positionMap = positionMap;
  }

  public ArrayList<BarrageSettingBean> getBubbleSettingList() {
    return bubbleSettingList;
  }

  public ArrayList<BarrageSettingBean> getColorSettingList() {
    return colorSettingList;
  }

  public HashMap<String, Integer> getPositionMap() {
    return positionMap;
  }

  public String getVersionBubbleStr() {
    return versionBubbleStr;
  }

  public String getVersionColorStr() {
    return versionColorStr;
  }

  public void setBubbleSettingList(
      ArrayList<BarrageSettingBean> bubbleSettingList) {
    this.bubbleSettingList = bubbleSettingList;
  }

  public void setColorSettingList(
      ArrayList<BarrageSettingBean> colorSettingList) {
    this.colorSettingList = colorSettingList;
  }

  public void setPositionMap(HashMap<String, Integer> positionMap) {
    this.positionMap = positionMap;
  }

  public void setVersionBubbleStr(String versionBubbleStr) {
    this.versionBubbleStr = versionBubbleStr;
  }

  public void setVersionColorStr(String versionColorStr) {
    this.versionColorStr = versionColorStr;
  }
}
