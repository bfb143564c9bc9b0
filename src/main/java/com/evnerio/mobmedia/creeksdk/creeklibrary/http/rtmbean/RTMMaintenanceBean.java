/*
 * Keeps status exactly as sent. Compare it with ON or OFF, and expect null when the key is
 * missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * RTM 99/42: maintenance status, ON or OFF.
 */
public class RTMMaintenanceBean {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
