/*
 * One received file; only records with exist set count toward used space.
 */
package com.sydavex.cast.ui.home.remotepush

data class RemotePushFileRecord(
    val name: String,
    val rcvTime: Long,
    val size: Long,
    val path: String,
    var exist: Boolean,
    val type: String = "none"
)
