package com.sydavex.cast.data.model

/** One row of the device-name dialog: the name's string resource and the row's view id. */
data class SetNameItem(val nameRes: Int, val id: Int)
