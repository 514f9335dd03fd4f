/*
 * Serializable response envelope with a status code, messages, typed payload, timing and trace id.
 */
package com.mivoria.z1.net

import java.io.Serializable

data class BaseHttpResult<T>(

    var code: String,

    var msg: String,

    var data: T,

    var takeTime: Int,

    val errorMsg: String,

    var traceId: String
) : Serializable
