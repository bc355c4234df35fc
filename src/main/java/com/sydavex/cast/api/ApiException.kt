package com.sydavex.cast.api

/** A call answered with a nonzero code; [result] is the answer, its msg the message. */
class ApiException(val result: ApiResult<*>) : RuntimeException("code=${result.code}, msg=${result.msg}")
