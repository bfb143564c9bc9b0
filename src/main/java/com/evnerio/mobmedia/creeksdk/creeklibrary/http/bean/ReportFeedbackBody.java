/*
 * Public fields that Gson writes under the keys shown: the object's id and type, a reason, a
 * description and an email.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class ReportFeedbackBody {
    @SerializedName("obID")
    public String obID;
    @SerializedName("obType")
    public String obType;
    @SerializedName("reason")
    public String reason;
    @SerializedName("description")
    public String description;
    @SerializedName("email")
    public String email;
}
