/*
 * Lists the delivery channels; each SerializedName makes Gson write and read a constant as its
 * digit, from "0" to "5".
 */
package com.garmeria.esupcommon.contracts.notifications;

import com.google.gson.annotations.SerializedName;

public enum DistributionType {

    @SerializedName("0")
    Unknown,

    @SerializedName("1")
    Push,

    @SerializedName("2")
    SMS,

    @SerializedName("3")
    Mail,

    @SerializedName("4")
    CodeActivity,

    @SerializedName("5")
    Telegram

}
