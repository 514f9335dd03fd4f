/*
 * Forwards the exception's message, possibly null, to an optional failure callback.
 */
package com.mivoria.z1.net

fun requestPostByAsynewError(callBack: NetWorkUtil.ReqCallBack?,e: Exception) {
    callBack?.onFail(e.message)
}
