/*
 * Gson-mapped environment configuration holding several URLs and a public key. Most field names
 * copy their JSON keys exactly, upper case included.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

public class LiveDataBean {

    @SerializedName("env")
    private String env;
    @SerializedName("BASE_URL")
    private String BASE_URL;
    @SerializedName("H5_BASE_URL")
    private String H5_BASE_URL;
    @SerializedName("DATA_URL")
    private String DATA_URL;
    /**
     * The JSON key is PUBKEY while the field is pubKey, so the field can be renamed freely but the
     * key string must stay as it is.
     */
    @SerializedName("PUBKEY")
    private String pubKey;
    @SerializedName("LOGAN_URL")
    private String LOGAN_URL;

    public String getBASE_URL() {
        return BASE_URL;
    }

    public String getDATA_URL() {
        return DATA_URL;
    }

    public String getEnv() {
        return env;
    }

    public String getH5_BASE_URL() {
        return H5_BASE_URL;
    }

    public String getLOGAN_URL() {
        return LOGAN_URL;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setBASE_URL(String BASE_URL) {
        this.BASE_URL = BASE_URL;
    }

    public void setDATA_URL(String DATA_URL) {
        this.DATA_URL = DATA_URL;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    /**
     * The parameter differs from the field only in its lower-case h, so the assignment reaches the
     * field without this. A parameter named exactly H5_BASE_URL would assign to itself.
     */
    public void setH5_BASE_URL(String h5_BASE_URL) {
        H5_BASE_URL = h5_BASE_URL;
    }

    public void setLOGAN_URL(String LOGAN_URL) {
        this.LOGAN_URL = LOGAN_URL;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }
}
