/*
 * Lists recurrence kinds from OneTime up to Yearly; Gson maps each to the digit on it, so "0" is
 * read as Unknown.
 */
package com.garmeria.esupcommon.contracts.notifications;

import com.google.gson.annotations.SerializedName;

public enum Recurrence {

    @SerializedName("0")
    Unknown,

    @SerializedName("1")
    OneTime,

    @SerializedName("2")
    Minutely,

    @SerializedName("3")
    Hourly,

    @SerializedName("4")
    Daily,

    @SerializedName("5")
    Weekly,

    @SerializedName("6")
    Monthly,

    @SerializedName("7")
    Yearly

}
