/*
 * A generic Gson-mapped response envelope holding a status code, a message and a payload;
 * checkOrNull and checkOrThrow let callers accept the result only when code equals CODE_SUCCESS.
 */
package com.sydavex.cast.api

import com.google.gson.annotations.SerializedName

/**
 * 字段说明：
 *  - code：接口成功时为 0
 *  - msg / message：两者都读，写入时只用 msg
 */
data class ApiResult<T>(
    @SerializedName("code")
    val code: Int,
    @SerializedName(value = "msg", alternate = ["message"])
    val msg: String?,
    @SerializedName("data")
    val data: T?,
) {
    /** 成功则返回自身，否则 null */
    fun checkOrNull(): ApiResult<T>? = if (code == CODE_SUCCESS) this else null

    /** 成功则返回自身，否则抛 [ApiException] */
    fun checkOrThrow(): ApiResult<T> {
        // Any other code, for example 401, throws with the whole result attached.
        if (code != CODE_SUCCESS) throw ApiException(this)
        return this
    }

    companion object {
        const val CODE_SUCCESS = 0
    }
}
