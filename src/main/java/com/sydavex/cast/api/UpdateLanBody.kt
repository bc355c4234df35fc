/*
 * A Gson request body carrying the LAN address, port and device name; unset fields stay null.
 */
package com.sydavex.cast.api

import com.google.gson.annotations.SerializedName

data class UpdateLanBody(
    @SerializedName("lanIp")
    val lanIp: String? = null,
    @SerializedName("lanPort")
    val lanPort: Int? = null,
    @SerializedName("deviceName")
    val deviceName: String? = null,
)
