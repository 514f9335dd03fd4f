/*
 * Reports a fixed network-error message to the callback, if one exists.
 */
package com.mivoria.z1.net

fun requestPostByAsynewFail(callBack: NetWorkUtil.ReqCallBack?) {
    callBack?.onFail("网络出错")
}
