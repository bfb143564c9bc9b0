/*
 * Holds the device, app, user and purchase attributes attached to a record, mapped to JSON by
 * Gson. Annotated fields use the snake_case key in their annotation, and the unannotated fields
 * near the end use their own names as keys. The constructor sets seven core values, and every
 * other field is filled through its setter. Many string fields start as an empty string while
 * others start as null. Getters and setters pass references in and out with no checks, so the
 * object carries whatever the caller gives it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The only constructor takes arguments, so there is no no-arg constructor. By default Gson then
 * creates instances without running field initializers, so the empty-string defaults below hold
 * only for objects made through the constructor.
 */
public class BIProperties {

  /**
   * device_lang
   */
  @SerializedName("device_lang")
  private String deviceLang;
  /**
   * device_level
   */
  @SerializedName("device_level")
  private int deviceLevel;
  /**
   * device_model_code
   */
  @SerializedName("device_model_code")
  private String deviceModelCode;
  /**
   * device_type
   */
  @SerializedName("device_type")
  private String deviceType;
  /**
   * device_uuid
   */
  @SerializedName("device_uuid")
  private String deviceUuid;
  /**
   * gameUidCreateTs
   */
  @SerializedName("game_uid_create_ts")
  private String gameUidCreateTs;

  /**
   * isEmulate
   */
  @SerializedName("is_emulate")
  private int isEmulate;
  /**
   * isRoot
   */
  @SerializedName("is_root")
  private int isRoot;
  /**
   * screenSize
   */
  @SerializedName("screen_size")
  private String screenSize = "";
  /**
   * The purchase fields from here through transaction_id start as an empty string. Under default
   * Gson settings they are written as "" rather than left out, while null fields such as appId
   * further down are omitted.
   */
  @SerializedName("payment_processor")
  private String paymentProcessor = "";
  /**
   * iapProductName
   */
  @SerializedName("iap_product_name")
  private String iapProductName = "";
  /**
   * iap_product_type
   */
  @SerializedName("iap_product_type")
  private String iapProductType = "";
  /**
   * iap_product_id
   */
  @SerializedName("iap_product_id")
  private String iapProductId = "";
  /**
   * transaction_id
   */
  @SerializedName("transaction_id")
  private String transactionId = "";
  /**
   * game_version
   */
  @SerializedName("game_version")
  private String gameVersion = "";
  /**
   * res_version
   */
  @SerializedName("res_version")
  private String resVersion = "";
  /**
   * app_id
   */
  @SerializedName("app_id")
  private String appId;
  /**
   * app_install_ts
   */
  @SerializedName("app_install_ts")
  private int appInstallTs;
  /**
   * app_version
   */
  @SerializedName("app_version")
  private String appVersion;
  /**
   * cpu_rate
   */
  @SerializedName("cpu_rate")
  private String cpuRate = "";
  /**
   * android_keystore_md5
   */
  @SerializedName("android_keystore_md5")
  private String androidKeystoreMd5;

  /**
   * available_memory
   */
  @SerializedName("available_memory")
  private String availableMemory = "";
  /**
   * device_id
   */
  @SerializedName("device_id")
  private String deviceId;

  /**
   * fpid_create_ts
   */
  @SerializedName("fpid_create_ts")
  private int fpidCreateTs;

  /**
   * game_server_id
   */
  @SerializedName("game_server_id")
  private String gameServerId;
  /**
   * game_uid
   */
  @SerializedName("game_uid")
  private String gameUid;
  /**
   * os_version
   */
  @SerializedName("os_version")
  private String osVersion;
  /**
   * pkg_channel
   */
  @SerializedName("pkg_channel")
  private String pkgChannel;
  /**
   * launch_length
   */
  @SerializedName("launch_length")
  private int launchLength;
  /**
   * launch_id
   */
  @SerializedName("launch_id")
  private String launchId;
  /**
   * sdk_version
   */
  @SerializedName("sdk_version")
  private String sdkVersion;
  /**
   * session_length
   */
  @SerializedName("session_length")
  private int sessionLength;
  /**
   * time_zone
   */
  @SerializedName("time_zone")
  private String timeZone;
  /**
   * android_id
   */
  @SerializedName("android_id")
  private String androidId;
  /**
   * vip_level
   */
  @SerializedName("vip_level")
  private String vipLevel;
  /**
   * reyun_id
   */
  @SerializedName("reyun_id")
  private String reyunId = "";
  /**
   * appsflyer_oaid
   */
  @SerializedName("appsflyer_oaid")
  private String appsflyerOaid = "";
  /**
   * appsflyer_id
   */
  @SerializedName("appsflyer_id")
  private String appsflyerId = "";


  /**
   * level, os, device, network and lang have neither an annotation nor a default. They are null
   * until set, and once set they are written under their field names.
   */
  private String level;
  /**
   * gaid, idfa, idfv, ip, oaid, adid and imei default to an empty string, unlike os among them,
   * which starts null.
   */
  private String gaid = "";
  private String idfa = "";
  private String idfv = "";
  private String ip = "";
  private String os;
  private String oaid = "";
  private String adid = "";
  private String imei = "";
  private String density = "";
  private String device;
  private String network;
  private String lang;
  /**
   * currency and price are both strings, so a price keeps the exact text the caller gives, for
   * example "0.99" stays "0.99" with no parsing or rounding.
   */
  private String currency = "";
  private String price= "";

  public String getAdid() {
    return adid;
  }

  public String getAndroidId() {
    return androidId;
  }

  public String getAndroidKeystoreMd5() {
    return androidKeystoreMd5;
  }

  public String getAppId() {
    return appId;
  }

  public int getAppInstallTs() {
    return appInstallTs;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getAppsflyerId() {
    return appsflyerId;
  }

  public String getAppsflyerOaid() {
    return appsflyerOaid;
  }

  public String getAvailableMemory() {
    return availableMemory;
  }

  public String getCpuRate() {
    return cpuRate;
  }

  public String getCurrency() {
    return currency;
  }

  public String getDensity() {
    return density;
  }

  public String getDevice() {
    return device;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceLang() {
    return deviceLang;
  }

  public int getDeviceLevel() {
    return deviceLevel;
  }

  public String getDeviceModelCode() {
    return deviceModelCode;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public String getDeviceUuid() {
    return deviceUuid;
  }

  public int getFpidCreateTs() {
    return fpidCreateTs;
  }

  public String getGaid() {
    return gaid;
  }

  public String getGameServerId() {
    return gameServerId;
  }

  public String getGameUid() {
    return gameUid;
  }

  public String getGameUidCreateTs() {
    return gameUidCreateTs;
  }

  public String getGameVersion() {
    return gameVersion;
  }

  public String getIapProductId() {
    return iapProductId;
  }

  public String getIapProductName() {
    return iapProductName;
  }

  public String getIapProductType() {
    return iapProductType;
  }

  public String getIdfa() {
    return idfa;
  }

  public String getIdfv() {
    return idfv;
  }

  public String getImei() {
    return imei;
  }

  public String getIp() {
    return ip;
  }

  public int getIsEmulate() {
    return isEmulate;
  }

  public int getIsRoot() {
    return isRoot;
  }

  public String getLang() {
    return lang;
  }

  public String getLaunchId() {
    return launchId;
  }

  public int getLaunchLength() {
    return launchLength;
  }

  public String getLevel() {
    return level;
  }

  public String getNetwork() {
    return network;
  }

  public String getOaid() {
    return oaid;
  }

  public String getOs() {
    return os;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public String getPaymentProcessor() {
    return paymentProcessor;
  }

  public String getPkgChannel() {
    return pkgChannel;
  }

  public String getPrice() {
    return price;
  }

  public String getResVersion() {
    return resVersion;
  }

  public String getReyunId() {
    return reyunId;
  }

  public String getScreenSize() {
    return screenSize;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public int getSessionLength() {
    return sessionLength;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public String getVipLevel() {
    return vipLevel;
  }

  public void setAdid(String adid) {
    this.adid = adid;
  }

  public void setAndroidId(String androidId) {
    this.androidId = androidId;
  }

  public void setAndroidKeystoreMd5(String androidKeystoreMd5) {
    this.androidKeystoreMd5 = androidKeystoreMd5;
  }

  /**
   * These copies of app_id, launch_id and pkg_channel are separate fields from the same-named ones
   * on BIBasicBean. Nothing here keeps the two in step, so each must be set on its own.
   */
  public void setAppId(String appId) {
    this.appId = appId;
  }

  /**
   * app_install_ts is an int, so the value passed must fit in an int (at most 2147483647). It
   * reads 0 until set.
   */
  public void setAppInstallTs(int appInstallTs) {
    this.appInstallTs = appInstallTs;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setAppsflyerId(String appsflyerId) {
    this.appsflyerId = appsflyerId;
  }

  public void setAppsflyerOaid(String appsflyerOaid) {
    this.appsflyerOaid = appsflyerOaid;
  }

  public void setAvailableMemory(String availableMemory) {
    this.availableMemory = availableMemory;
  }

  public void setCpuRate(String cpuRate) {
    this.cpuRate = cpuRate;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setDensity(String density) {
    this.density = density;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setDeviceLang(String deviceLang) {
    this.deviceLang = deviceLang;
  }

  /**
   * The device level is an int with no range check and reads 0 until set.
   */
  public void setDeviceLevel(int deviceLevel) {
    this.deviceLevel = deviceLevel;
  }

  public void setDeviceModelCode(String deviceModelCode) {
    this.deviceModelCode = deviceModelCode;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public void setDeviceUuid(String deviceUuid) {
    this.deviceUuid = deviceUuid;
  }

  /**
   * Same form as app_install_ts: an int, 0 until set, written as a JSON number.
   */
  public void setFpidCreateTs(int fpidCreateTs) {
    this.fpidCreateTs = fpidCreateTs;
  }

  public void setGaid(String gaid) {
    this.gaid = gaid;
  }

  public void setGameServerId(String gameServerId) {
    this.gameServerId = gameServerId;
  }

  public void setGameUid(String gameUid) {
    this.gameUid = gameUid;
  }

  /**
   * Unlike app_install_ts and fpid_create_ts, this creation time is held as a string, so it is
   * written as JSON text rather than a number.
   */
  public void setGameUidCreateTs(String gameUidCreateTs) {
    this.gameUidCreateTs = gameUidCreateTs;
  }

  public void setGameVersion(String gameVersion) {
    this.gameVersion = gameVersion;
  }

  public void setIapProductId(String iapProductId) {
    this.iapProductId = iapProductId;
  }

  public void setIapProductName(String iapProductName) {
    this.iapProductName = iapProductName;
  }

  public void setIapProductType(String iapProductType) {
    this.iapProductType = iapProductType;
  }

  public void setIdfa(String idfa) {
    this.idfa = idfa;
  }

  public void setIdfv(String idfv) {
    this.idfv = idfv;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  /**
   * The flag is an int rather than a boolean, so it serializes as a JSON number. Any int is
   * accepted without a range check.
   */
  public void setIsEmulate(int isEmulate) {
    this.isEmulate = isEmulate;
  }

  /**
   * Same form as setIsEmulate: an int, 0 until set.
   */
  public void setIsRoot(int isRoot) {
    this.isRoot = isRoot;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }

  public void setLaunchId(String launchId) {
    this.launchId = launchId;
  }

  /**
   * launch_length and session_length are both ints that read 0 until their setters run.
   */
  public void setLaunchLength(int launchLength) {
    this.launchLength = launchLength;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public void setNetwork(String network) {
    this.network = network;
  }

  public void setOaid(String oaid) {
    this.oaid = oaid;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public void setPaymentProcessor(String paymentProcessor) {
    this.paymentProcessor = paymentProcessor;
  }

  public void setPkgChannel(String pkgChannel) {
    this.pkgChannel = pkgChannel;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setResVersion(String resVersion) {
    this.resVersion = resVersion;
  }

  public void setReyunId(String reyunId) {
    this.reyunId = reyunId;
  }

  public void setScreenSize(String screenSize) {
    this.screenSize = screenSize;
  }

  public void setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }

  public void setSessionLength(int sessionLength) {
    this.sessionLength = sessionLength;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public void setVipLevel(String vipLevel) {
    this.vipLevel = vipLevel;
  }


  /**
   * Sets the seven values every instance starts with. The remaining fields keep their declared
   * defaults until a setter is called: an empty string or null for strings, and 0 for ints.
   */
  public BIProperties(String appVersion, String gameUid, String gameServerId, String os, String osVersion, String sdkVersion, String device) {
    this.appVersion = appVersion;
    this.gameUid = gameUid;
    this.gameServerId = gameServerId;
    this.os = os;
    this.osVersion = osVersion;
    this.sdkVersion = sdkVersion;
    this.device = device;
  }

}
