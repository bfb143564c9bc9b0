/*
 * Holds one event record and its common identity fields, laid out for Gson so each annotated field
 * is written under the snake_case key in its annotation. The seven identity strings arrive through
 * the constructor. The event name, timestamp, properties, detail and loop id are filled afterwards
 * through setters. The properties field nests a BIProperties object, so one serialized record
 * carries both the event envelope and its device and app attributes.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class BIBasicBean {


  @SerializedName("app_id")
  private String appId;
  @SerializedName("data_version")
  private String dataVersion;
  @SerializedName("launch_id")
  private String launchId;
  @SerializedName("log_source")
  private String logSource;
  @SerializedName("user_id")
  private String userId;
  @SerializedName("session_id")
  private String sessionId;
  @SerializedName("pkg_channel")
  private String pkgChannel;
  /**
   * eventTs is a long, unlike the int loopId below, and stays 0 until setEventTs runs.
   */
  @SerializedName("event_ts")
  private long eventTs;
  /**
   * event, properties and detail carry no annotation, so Gson writes them under their own field
   * names. They start null, and Gson's default setup leaves null fields out of the output.
   */
  private String event;
  private BIProperties properties;
  /**
   * Gson writes a JsonObject as the nested object it holds, so detail can carry keys this class
   * does not declare.
   */
  private JsonObject detail;
  @SerializedName("loop_id")
  private int loopId;

  /**
   * Stores the seven strings as given, with nulls kept as null. event, properties and detail stay
   * null, and eventTs and loopId stay 0, until their setters run.
   */
  public BIBasicBean(String appId, String dataVersion, String launchId, String logSource, String userId, String sessionId, String pkgChannel) {
    this.appId = appId;
    this.dataVersion = dataVersion;
    this.launchId = launchId;
    this.logSource = logSource;
    this.userId = userId;
    this.sessionId = sessionId;
    this.pkgChannel = pkgChannel;
  }

  public String getAppId() {
    return appId;
  }

  public String getDataVersion() {
    return dataVersion;
  }

  public JsonObject getDetail() {
    return detail;
  }

  public String getEvent() {
    return event;
  }

  public long getEventTs() {
    return eventTs;
  }

  public String getLaunchId() {
    return launchId;
  }

  public String getLogSource() {
    return logSource;
  }

  public int getLoopId() {
    return loopId;
  }

  public String getPkgChannel() {
    return pkgChannel;
  }

  public BIProperties getProperties() {
    return properties;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getUserId() {
    return userId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setDataVersion(String dataVersion) {
    this.dataVersion = dataVersion;
  }

  public void setDetail(JsonObject detail) {
    this.detail = detail;
  }

  public void setEvent(String event) {
    this.event = event;
  }

  public void setEventTs(long eventTs) {
    this.eventTs = eventTs;
  }

  public void setLaunchId(String launchId) {
    this.launchId = launchId;
  }

  public void setLogSource(String logSource) {
    this.logSource = logSource;
  }

  public void setLoopId(int loopId) {
    this.loopId = loopId;
  }

  public void setPkgChannel(String pkgChannel) {
    this.pkgChannel = pkgChannel;
  }

  public void setProperties(BIProperties properties) {
    this.properties = properties;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

}
